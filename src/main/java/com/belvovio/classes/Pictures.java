package com.belvovio.classes;

public class Pictures {

	// the hotel's pictures, in the table reservation's gallery and columns
	public static void start() {
		Tablereservation.start("pictures");
	}
}
