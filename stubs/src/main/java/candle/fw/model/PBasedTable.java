package candle.fw.model;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.List;

/**
 * Stand-in for the portal client's table result: named columns and rows of cells.
 */
public class PBasedTable extends PBasedSequence {

	private final Array columns = new Array();
	private final List<Object[]> rows;

	PBasedTable(String[] columnNames, List<Object[]> rows) {
		for (String name : columnNames) {
			Attribute column = new Attribute();
			column.props.put("-16003", name);
			columns.add(column);
		}
		this.rows = rows;
	}

	/** The rows from first on, at most count of them. */
	PBasedTable page(int first, int count) {
		PBasedTable page = new PBasedTable(new String[0], rows.subList(Math.min(first, rows.size()), Math.min(first + count, rows.size())));
		for (int c = 0; c < columns.size(); c++) {
			page.columns.add(columns.at(c));
		}
		return page;
	}

	public int size() {
		return rows.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public Object getColumn(int column) {
		return columns.at(column);
	}

	public Sequence getColumns() {
		return columns;
	}

	public Object getCell(int row, int column) {
		return rows.get(row)[column];
	}
}
