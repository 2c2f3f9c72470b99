package at.valtano.mc.plattner.kvwizard;

import android.util.Log;
import android.view.View;

/**
 * Represents a rectangle with the same value that can not be expanded further.
 * <p>Can expand to all four directions.</p>
 * 
 */
public class Connection implements Comparable<Connection> {

	/**
	 * Computed once when the class loads, from the instance present at that time.
	 * resetConnectedFields has to be called whenever the variable count changes, otherwise cols
	 * and rows are stale.
	 */
	static KVData kvData = KVData.getInstance();
	static int vars = kvData.get(0).getVarCount();
	// Retrieve the amount of vars and adjust rows and columns correspondingly
	static int cols = vars <= 2 ? 2 : 4;
	/**
	 * 1 var gives a 2x1 map, 2 vars 2x2, 3 vars 4x2, 4 vars 4x4.
	 */
	static int rows = vars != 3 ? vars : 2;
	// Holds all fields that are connected normally
	static boolean totalConnected[][] = new boolean[cols][rows];
	/**
	 * Counts markFields calls, so each marked connection gets the next Style. A reset restarts at
	 * 0.
	 */
	static int index = -1;
	
	// Left, top, right and bottom rectangle edge coordinates
	int left, top, right, bottom;
	// Holds all connected fields inside the rectangle
	boolean connected[][];
	OutputData data;
	Style style;

	/**
	 * Starts as a 1x1 rectangle. Copying totalConnected makes fields covered by earlier
	 * connections count as already connected while this one grows.
	 */
	public Connection(int col, int row, OutputData data) {
		left = col;
		top = row;
		right = col;
		bottom = row;
		this.data = data;
		// Start with a copy of the fields connected so far
		connected = new boolean[cols][rows];
		for(int i = 0; i < cols; i++)
			for(int j = 0; j < rows; j++)
				connected[i][j] = totalConnected[i][j];
		// Mark current field as connected
		connected[col][row] = true;
	}
	
	/**
	 * Wraps coordinates by one map width or height, so the map behaves as a torus: for example col
	 * -1 maps to cols-1. Offsets of more than one map size are not brought into range.
	 */
	private boolean isConnected(int col, int row) {
		if(col < 0)
			col += cols;
		if(col >= cols)
			col -= cols;
		if(row < 0)
			row += rows;
		if(row >= rows)
				row -= rows;
		return connected[col][row];
	}
	
	/**
	 * Doubles the width by adding a block of equal size on the left. It fails if the map is
	 * already full width, or if any new field is 0. value counts new fields that are already
	 * connected plus don't-cares (non-1 values), so a field that is both counts twice.
	 */
	public boolean expandLeft(byte allowed) {
		if(getWidth() == cols)
			return false;
		int value = 0;
		for(int i = 0; i < getHeight(); i++) {
			for(int j = 0; j < getWidth(); j++) {
				// Only accept equal values
				if(data.get(KVMapView.getIndexForField(left - j - 1, top + i)) == 0)
					return false;
				if(isConnected(left - j - 1, top + i))
					value++;
				if(data.get(KVMapView.getIndexForField(left - j - 1, top + i)) != 1)
					value++;
			}
		}
		// Only expand if the number of already connected fields and don't-cares is not higher than allowed
		if(value > allowed)
			return false;
		// Wraps left: with cols 4, left 0 and width 1 gives -1, which becomes 3.
		left -= getWidth();
		if(left < 0)
			left += cols;
		// Update connected fields
		setFieldsConnected();
		return true;
	}

	/**
	 * Same rules as expandLeft, adding a block of equal height above.
	 */
	public boolean expandTop(byte allowed) {
		if(getHeight() == rows)
			return false;
		int value = 0;
		for(int i = 0; i < getHeight(); i++) {
			for(int j = 0; j < getWidth(); j++) {
				// Only accept equal values
				if(data.get(KVMapView.getIndexForField(left + j, top - i - 1)) == 0)
					return false;
				if(isConnected(left + j, top - i - 1))
					value++;
				if(data.get(KVMapView.getIndexForField(left + j, top - i - 1)) != 1)
					value++;
			}
		}
		// Only expand if the number of already connected fields and don't-cares is not higher than allowed
		if(value > allowed)
			return false;
		top -= getHeight();
		if(top < 0)
			top += rows;
		// Update connected fields
		setFieldsConnected();
		return true;
	}

	/**
	 * Same rules as expandLeft, adding a block of equal width on the right.
	 */
	public boolean expandRight(byte allowed) {
		if(getWidth() == cols)
			return false;
		int value = 0;
		for(int i = 0; i < getHeight(); i++) {
			for(int j = 0; j < getWidth(); j++) {
				// Only accept equal values
				if(data.get(KVMapView.getIndexForField(right + j + 1, top + i)) == 0)
					return false;
				if(isConnected(right + j + 1, top + i))
					value++;
				if(data.get(KVMapView.getIndexForField(right + j + 1, top + i)) != 1)
					value++;
			}
		}
		// Only expand if the number of already connected fields and don't-cares is not higher than allowed
		if(value > allowed)
			return false;
		right += getWidth();
		// With cols 4, right 3 and width 2 gives 5 % 4 = 1.
		right = right % cols;
		// Update connected fields
		setFieldsConnected();
		return true;
	}

	/**
	 * Same rules as expandLeft, adding a block of equal height below.
	 */
	public boolean expandBottom(byte allowed) {
		if(getHeight() == rows)
			return false;
		int value = 0;
		for(int i = 0; i < getHeight(); i++) {
			for(int j = 0; j < getWidth(); j++) {
				// Only accept equal values
				if(data.get(KVMapView.getIndexForField(left + j, bottom + i + 1)) == 0)
					return false;
				if(isConnected(left + j, bottom + i + 1))
					value++;
				if(data.get(KVMapView.getIndexForField(left + j, bottom + i + 1)) != 1)
					value++;
			}
		}
		// Only expand if the number of already connected fields and don't-cares is not higher than allowed
		if(value > allowed)
			return false;
		bottom += getHeight();
		bottom = bottom % rows;
		// Update connected fields
		setFieldsConnected();
		return true;
	}
	
	/**
	 * Marks every field of the rectangle, walking past the map edge and wrapping with %. With cols
	 * 4, left 3 and right 0, colEnd is 4, so columns 3 and 0 are covered.
	 */
	private void setFieldsConnected() {
		int rowEnd, colEnd;
		if(top <= bottom)
			rowEnd = bottom;
		else
			rowEnd = bottom + cols;
		if(left <= right)
			colEnd = right;
		else
			colEnd = right + cols;
		for(int i = top; i <= rowEnd; i++) {
			for(int j = left; j <= colEnd; j++) {
				connected[j % cols][i % rows] = true;
			}
		}
	}
	
	/**
	 * Returns the height ob this {@code Connection}.
	 * 
	 * @return The height in fields.
	 */
	public int getHeight() {
		// A rectangle wrapping over the edge has bottom < top: with rows 4, top 3 and bottom 0
		// gives -2 + 4 = 2.
		int height = bottom - top + 1;
		if(height <= 0)
			height += rows;
		return height;
	}

	/**
	 * Returns the width ob this {@code Connection}.
	 * 
	 * @return The width in fields.
	 */
	public int getWidth() {
		int width = right - left + 1;
		if(width <= 0)
			width += cols;
		return width;
	}
	
	/**
	 * Marks the calling {@code Connection}s fields in the {@code KVMapView}.
	 * 
	 * @param view Needed for retreiving the {@code KVField}s.
	 */
	public void markFields(View view) {
		index++;
		// Right is behind last index if over edge of map
		if(left == right + 1 && getWidth() == cols) {
			left = 0;
			right = cols-1;
		}
		// Bottom is behind last index if over edge of map
		if(top == bottom + 1 && getHeight() == rows) {
			top = 0;
			bottom = rows-1;
		}
		// Fields are found by id outputIndex*100 + FIELD_ID_PREFIX + col*10 + row. For example output 1,
		// column 2, row 3 gives 54321123. A flag passed to addMark is true where the mark
		// continues into the neighbouring field, so no border is drawn there.
		style = new Style(index);
		// Top left corner
		KVField temp = (KVField) view.findViewById(
				data.getIndex() * 100
				+ KVMapView.FIELD_ID_PREFIX
				+ left * 10 + top);
		// Needed for background highlighting
		if(temp != null)
			temp.addMark(false, false,
					getWidth() != 1,
					getHeight() != 1, style);
		// Top right corner
		temp = (KVField) view.findViewById(
				data.getIndex() * 100
				+ KVMapView.FIELD_ID_PREFIX
				+ right * 10 + top);
		if(temp != null)
			temp.addMark(getWidth() != 1, false,
					false, getHeight() != 1, style);
		// Bottom left corner
		temp = (KVField) view.findViewById(
				data.getIndex() * 100
				+ KVMapView.FIELD_ID_PREFIX
				+ left * 10 + bottom);
		if(temp != null)
			temp.addMark(false, getHeight() != 1,
					getWidth() != 1, false, style);
		// Bottom right corner
		temp = (KVField) view.findViewById(
				data.getIndex() * 100
				+ KVMapView.FIELD_ID_PREFIX
				+ right * 10 + bottom);
		if(temp != null)
			temp.addMark(getWidth() != 1, getHeight() != 1, false, false, style);
		// These loops cover the edge fields between the corners and only run while top < bottom or
		// left < right.
		for(int i = top + 1; i < bottom; i++) {
			temp = (KVField) view.findViewById(
					data.getIndex() * 100
					+ KVMapView.FIELD_ID_PREFIX
					+ left * 10 + i);
			if(temp != null)
				temp.addMark(false, true,
						getWidth() != 1, true, style);
		}
		for(int i = left + 1; i < right; i++) {
			temp = (KVField) view.findViewById(
					data.getIndex() * 100
					+ KVMapView.FIELD_ID_PREFIX
					+ i * 10 + top);
			if(temp != null)
				temp.addMark(true, false, true,
						getHeight() != 1, style);
		}
		for(int i = top + 1; i < bottom; i++) {
			temp = (KVField) view.findViewById(
					data.getIndex() * 100
					+ KVMapView.FIELD_ID_PREFIX
					+ right * 10 + i);
			if(temp != null)
				temp.addMark(getWidth() != 1,
						true, false, true, style);
		}
		for(int i = left + 1; i < right; i++) {
			temp = (KVField) view.findViewById(
					data.getIndex() * 100
					+ KVMapView.FIELD_ID_PREFIX
					+ i * 10 + bottom);
			if(temp != null)
				temp.addMark(true,
						getHeight() != 1, true,
						false, style);
		}
	}
	
	/**
	 * Tries to expand the {@code Connection} in all four directions as far as possible
	 * with two different expansion orders and keeps the better result.
	 * <p>Works by first allowing 0 already connected fields and don't-cares in the added
	 * fields, then 1, 2, 3.. and saves each successful expansion.</p>
	 * 
	 * @param reverse If {@code false} the expansion orders are bottom, right, top, left and
	 * right, bottom, left, top; if {@code true} they are top, left, bottom, right and
	 * left, top, right, bottom.
	 */
	public void expand(boolean reverse) {
		// Both candidates start as 1x1 at this connection's top-left field and take a snapshot of
		// totalConnected at this moment.
		Connection first = new Connection(left, top, data);
		Connection second = new Connection(left, top, data);
		if(!reverse) {
			// Expand bottom, right, top, left as far as possible
			boolean expanded = true;
			while(expanded) {
				expanded = false;
				// Each new field can add at most 2 to value, and a new block has the same area as
				// the current one, so area*2 is the highest useful allowance. The largest map, 16
				// fields, gives 32, which fits in a byte.
				int loops = first.getHeight() * first.getWidth() * 2;
				// Lower allowances are tried first, so growth over uncovered 1-fields is
				// preferred. After any success the allowance restarts at 0 for the new size.
				for(byte i = 0; !expanded && i <= loops; i++) {
					if(first.expandBottom(i))
						expanded = true;
					else if(first.expandRight(i))
						expanded = true;
					else if(first.expandTop(i))
						expanded = true;
					else if(first.expandLeft(i))
						expanded = true;
				}
			}
			// Expand right, bottom, left, top as far as possible
			expanded = true;
			while(expanded) {
				expanded = false;
				int loops = second.getHeight() * second.getWidth() * 2;
				for(byte i = 0; !expanded && i <= loops; i++) {
					if(second.expandRight(i))
						expanded = true;
					else if(second.expandBottom(i))
						expanded = true;
					else if(second.expandLeft(i))
						expanded = true;
					else if(second.expandTop(i))
						expanded = true;
				}
			}

		}
		else {
			// Expand top, left, bottom, right as far as possible
			boolean expanded = true;
			while(expanded) {
				expanded = false;
				int loops = first.getHeight() * first.getWidth() * 2;
				for(byte i = 0; !expanded && i <= loops; i++) {
					if(first.expandTop(i))
						expanded = true;
					else if(first.expandLeft(i))
						expanded = true;
					else if(first.expandBottom(i))
						expanded = true;
					else if(first.expandRight(i))
						expanded = true;
				}
			}
			// Expand left, top, right, bottom as far as possible
			expanded = true;
			while(expanded) {
				expanded = false;
				int loops = second.getHeight() * second.getWidth() * 2;
				for(byte i = 0; !expanded && i <= loops; i++) {
					if(second.expandLeft(i))
						expanded = true;
					else if(second.expandTop(i))
						expanded = true;
					else if(second.expandRight(i))
						expanded = true;
					else if(second.expandBottom(i))
						expanded = true;
				}
			}
		}
		// Return better of the two connections
		if(first.compareTo(second) > 0)
			setTo(first);
		else
			setTo(second);
	}
	
	/**
	 * Sets the fields connected to the default state.
	 */
	public static void resetConnectedFields() {
		// Has to run before the connections of a new map are built, so no coverage or style index
		// carries over.
		kvData = KVData.getInstance();
		vars = kvData.get(0).getVarCount();
		// Retrieve the amount of vars and adjust rows and columns correspondingly
		cols = vars <= 2 ? 2 : 4;
		rows = vars != 3 ? vars : 2;
		// Holds all fields that are connected normally
		totalConnected = new boolean[cols][rows];
		index = -1;
	}
	
	/**
	 * Shares other's connected array without copying it and publishes it as totalConnected, so
	 * later Connections treat these fields as already covered.
	 */
	private void setTo(Connection other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
		connected = other.connected;
		totalConnected = other.connected;
	}
	
	/**
	 * Returns the boolean expression of this {@code Connection}.
	 * <p>The result is not in any standard and could be used to generate others.</p>
	 * 
	 * @return The current boolean expression.
	 */
	@Override
	public String toString() {
		// Exception if rectangle is over whole map
		if(getWidth() == cols && getHeight() == rows)
			return "1";
		// Bits set in var are variables that change inside the rectangle. They come from XOR-ing
		// adjacent field indices along the top row and left column, and those variables are
		// dropped.
		StringBuffer buf = new StringBuffer();
		int var = 0;
		for(int i = 0; i < getWidth() / 2; i++) {
			int xor = KVMapView.getIndexForField(left + i, top) ^
					  KVMapView.getIndexForField(left + i + 1, top);
			var |= xor;
		}
		for(int i = 0; i < getHeight() / 2; i++) {
			int xor = KVMapView.getIndexForField(left, top + i) ^
					  KVMapView.getIndexForField(left, top + i + 1);
			var |= xor;
		}
		int values = KVMapView.getIndexForField(left, top);
		// The remaining bits become literals, with 'A' for the most significant bit, negated where
		// the top-left index has a 0. Example with 3 vars, var 0b001 and values 0b100: "(A∧¬B)".
		for(int i = data.getVarCount() - 1; i >= 0; i--) {
			if(((var >> i) % 2) == 0) {
				int index = data.getVarCount() - 1 - i;
				if(((values >> i) % 2) == 0)
					buf.append('\u00AC');
				buf.append((char) (index + 'A'));
				buf.append('\u2227');
			}
		}
		// Drops the trailing ∧.
		buf.deleteCharAt(buf.length() - 1);
		Log.e("BOOLEAN-TEST", buf.toString());
		// A single literal such as "A" or "¬A" is at most 2 characters and stays without
		// parentheses.
		if(buf.length() > 2) {
			buf.insert(0, "(");
			buf.append(")");
		}
		return buf.toString();
	}
	
	/**
	 * Compares this object to another {@code Connection} to determine which is better.
	 * <p>A bigger area is better. If equal, more ones are better.</p>
	 * 
	 * @param other The other {@code Connection} to compare to.
	 * @return Returns {@code 1} if this {@code Connection} is better, {@code -1}
	 * if the other is better and {@code 0} if they're equal.
	 */
	@Override
	public int compareTo(Connection other) {
		// Area decides first. With equal areas, more 1-fields means fewer don't-cares are used.
		if(getWidth() * getHeight() > other.getWidth() * other.getHeight())
			return 1;
		if(getWidth() * getHeight() < other.getWidth() * other.getHeight())
			return -1;
		
		int thisOnes = 0, otherOnes = 0;
		for(int i = 0; i < getHeight(); i++) {
			for(int j = 0; j < getWidth(); j++) {
				if(data.get(KVMapView.getIndexForField(left + j, top + i)) == 1)
					thisOnes++;
			}
		}
		for(int i = 0; i < other.getHeight(); i++) {
			for(int j = 0; j < other.getWidth(); j++) {
				if(data.get(KVMapView.getIndexForField(other.left + j, other.top + i)) == 1)
					otherOnes++;
			}
		}
		if(thisOnes > otherOnes)
			return 1;
		if(thisOnes < otherOnes)
			return -1;
		else
			return 0;
	}
}
