package com.evtenor.smarthome.bean;

/**
 * Paging state of a list of T: page size, current page (0-based) and total record count.
 */
public class Page<T> {

	private int size;
	private int page;
	private int total;

	public Page(int size, int page) {
		this.size = size;
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
