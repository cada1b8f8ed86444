/*
 * Models a response carrying the list of sales stages in its data field.
 */
package com.lantarix.businesschance.model;

import java.util.List;

public class SalesStageList extends SimpleModel {
	private List<SalesStage> data;

	public List<SalesStage> getData() {
		return data;
	}
}
