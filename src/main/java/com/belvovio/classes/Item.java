/*
 * Plain value holder pairing a product name with a deal count and a price.
 */
package com.belvovio.classes;

class Item {
	
	public String product;
	public Integer deal;
	public Double price;
	
	public Item(String product, Integer deal, Double price){
		
		this.product = product;
		this.deal = deal;
		this.price = price;		
  }
	  

  
}
