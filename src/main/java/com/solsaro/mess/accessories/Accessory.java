/*
 * Plain data object for one purchasable accessory, filled and written by libGDX Json. It holds a
 * display name, an owned flag, a SKU, prices in real money and in game currency, and a map from a
 * key to image names. export turns these fields into one comma-separated product line with a fixed
 * pricing list.
 */
package com.solsaro.mess.accessories;

import java.util.HashMap;
import java.util.Map;

public class Accessory {

	String name;
	boolean owns;
	String sku;
	String realPrice;
	int dragzleDollars;
	/**
	 * In the generator in Accessories, each key is the uppercased first word of the name and each
	 * value is the image name without ".png".
	 */
	Map<String, String> graphicNames = new HashMap<String, String>();
	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public Map<String, String> getGraphicNames() {
		return graphicNames;
	}



	public boolean isOwns() {
		return owns;
	}



	public void setOwns(boolean owns) {
		this.owns = owns;
	}



	public String getSku() {
		return sku;
	}



	public void setSku(String sku) {
		this.sku = sku;
	}



	public String getRealPrice() {
		return realPrice;
	}



	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}



	public int getDragzleDollars() {
		return dragzleDollars;
	}



	public void setDragzleDollars(int dragzleDollars) {
		this.dragzleDollars = dragzleDollars;
	}



	@Override
	public String toString() {
		// Shows only the name and the owned flag, for logging.
		return String.format("%s owns: %b", name, owns);
	}

	public String export() {
		String pricing = "CA; 1000000; AU; 1020000; AT; 880000; BE; 880000; BO; 7000000; BR; 2530000; BG; 1720000; CL; 500000000; CO; 2046000000; CR; 500000000; CY; 870000; CZ; 24160000; DK; 6810000; EG; 7000000; EE; 880000; FI; 910000; FR; 880000; DE; 870000; GR; 900000; HK; 7000000; HU; 280670000; IN; 50000000; ID; 12000000000; IE; 900000; IL; 3200000; IT; 890000; JP; 99000000; LB; 1500000000; LT; 880000; LU; 850000; MY; 3500000; MX; 11940000; MA; 8500000; NL; 880000; NZ; 1050000; NO; 6300000; PK; 105000000; PE; 3000000; PH; 43000000; PL; 3690000; PT; 900000; RO; 4010000; RU; 46970000; SA; 4000000; SG; 1090000; SK; 880000; SI; 890000; ZA; 10000000; KR; 999000000; ES; 880000; SE; 8480000; CH; 990000; TW; 30000000; TH; 32000000; TR; 2040000; UA; 18080000; AE; 3500000; GB; 640000; US; 990000; VN; 21000000000";
		// The line is the SKU, fixed flag fields, the en_US entry with the name used for both text
		// slots, and then the fixed pricing string.
		return String.format("%s,published,managed_by_android,false,en_US; %s; %s,false,%s", sku, name,name,pricing);
	}

}
