/*
 * Keeps a list of ordered entries, each holding a product name, a count (deal) and a unit price,
 * and derives the total count and total cost from that list. Entries are added through addItem and
 * then addressed by list index in the getters and removal methods.
 */
package com.belvovio.classes;

import android.util.Log;

import java.util.ArrayList;

public class Basket{
	
	private ArrayList<Item> item;
	
	public Basket(){
		setItem(new ArrayList<Item>());
	}

	public void addItem(String product, Integer deal, Double price){
		Item newItem = new Item(product,deal,price);
		getItem().add(newItem);
	}
	
	public Integer itemNumber(){
		Integer nu=0;
		for (int i=0;i<=getItem().size()-1;i++){
			// Adds up the counts, so entries with counts 2 and 3 give 5; an empty list gives 0.
			nu=nu+getItem().get(i).deal;
		}
		return nu;
	}
	
	public Double totalPrice(){
		Double tp=0.0;
		for (int i=0;i<=getItem().size()-1;i++){
			// Each entry adds count times unit price, e.g. 2 at 1.5 plus 1 at 4.0 gives 7.0.
			tp=tp+getItem().get(i).deal*getItem().get(i).price;
		}
		return tp;
	}

	public ArrayList<Item> getItem() {
		return item;
	}

	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}
	
	public String getProduct(Integer i){
		return getItem().get(i).product;
	}
	
	public Integer getDeal(Integer i){
		return getItem().get(i).deal;
	}
	
	public Double getPrice(Integer i){
		return getItem().get(i).price;
	}
	
	public void removeItem(Integer i){
		// intValue() selects ArrayList.remove(int); passing the Integer itself would call
		// remove(Object) and search for an equal element.
		if(getItem().remove(i.intValue()) != null){
		Log.v("flower", "rm:"+i);
		}else Log.e("flower", "rm:"+i);
	}
	
	public void removeAllItem(){
		// Walks from the last index down, so each removal leaves the lower indices still to be
		// removed unchanged.
		for (int i=getItem().size()-1;i>=0;i--){
			removeItem(i);
		}
	}
}
