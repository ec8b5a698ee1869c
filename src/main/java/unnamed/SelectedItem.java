/*
 * One picked photo path and how many times it has been picked; PhotoAdapter changes the count in
 * place through setCount, while the path stays fixed after construction.
 */
package unnamed;

public class SelectedItem {
	/**
	 * Package-private; the constructor always overwrites the default of 0.
	 */
	int count = 0;
	private String path;

	public SelectedItem(String path, int count) {
		this.path = path;
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "GridViewItem{count=" + count + ", imgPath='" + path + '\'' + '}';
	}
}
