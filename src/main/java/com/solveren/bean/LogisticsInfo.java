/*
 * Shipment header strings plus the ordered list of Logistics entries under content.
 */
package com.solveren.bean;

import java.util.List;

public class LogisticsInfo {
	
	public String company;
	public String logo;
	public String No;
	public String status;
	public List<Logistics> content;

}
