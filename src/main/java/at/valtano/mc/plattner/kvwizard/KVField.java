package at.valtano.mc.plattner.kvwizard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Represents one field of a Karnaugh-Veitch-Map column or row.
 * 
 */
public class KVField extends TextView {
	
	private Bitmap marking;
	
	/**
	 * Creates a new KVField.
	 * 
	 * @param context The {@code Context} to use.
	 */
	public KVField(Context context) {
		super(context);
		// Scale the textsize according to the density
		float adjustSize = getResources().getDisplayMetrics().density / 3;

		setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		setTextSize((int) (10 + adjustSize * 27));
		setPadding((int) (adjustSize * 40), (int) (adjustSize * 20),
				(int) (adjustSize * 40), (int) (adjustSize * 20));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		marking = null;
	}
	
	/**
	 * Changes the layout of this {@code KVField} when it acts as a
	 * {@link HeaderBar}.
	 */
	public void setThemeHeader() {
		setBackgroundColor(Color.GRAY);
		setTextColor(Color.CYAN);
	}
	
	/**
	 * Changes the layout of this {@code KVField} when it acts as a
	 * {@link IDField}.
	 */
	public void setThemeID() {
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.LTGRAY);
	}
	
	/**
	 * Creates an icon for "not pressed" for the {@link HeaderBar}.
	 */
	public void addHeaderNot() {
		// Square bitmap of padding plus text height plus 10. The bar spans x from size/4 to 3/4 of
		// size and y from size/7.5 to size/5. For size 75 that is x 18..57 and y 10..15, a bar
		// above the label.
		int size = getPaddingBottom() + getPaddingTop() + (int) getTextSize() + 10;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		paint.setColor(getCurrentTextColor());
		canvas.drawRect(size/4, size/7.5f, size-size/4, size/5, paint);
		setBackground(new BitmapDrawable(getResources(), bitmap));
	}
	
	/**
	 * Removes an existing mark.
	 * The style is also removed.
	 */
	public void removeMark() {
		// Dropping the bitmap makes the next addMark start from a blank canvas.
		marking = null;
		setBackground(null);
	}
	
	/**
	 * Adds a marker highlighting.
	 * The line width is standard and lines can be hidden one by one.
	 * 
	 * @param left Whether the mark connects to the field on the left side.
	 * @param top Whether the mark connects to the field on the top.
	 * @param right Whether the mark connects to the field on the right side.
	 * @param bottom Whether the mark connects to the field on the bottom.
	 * @param style The {@code Style} if the highlight.
	 */
	public void addMark(boolean left, boolean top, boolean right, boolean bottom, Style style) {
		// Always a fixed 75x75 bitmap, stretched by the drawable to the field's size. It is kept
		// between calls, so marks from several connections accumulate; the current background is
		// drawn into it only when it is new, as later it is this bitmap itself.
		boolean blank = marking == null;
		if(blank)
			marking = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(marking);
		if(blank && getBackground() != null)
			getBackground().draw(canvas);
		Paint paint = new Paint();
		// Every line is shifted by style.offset. With offset 0, the closed left border is x 5..10
		// and the right border x 65..70. Open sides only get short stubs reaching the bitmap edge,
		// so borders join across neighbouring fields.
		int offset = style.offset;
		paint.setColor(style.color);
		// Left part of rectangle
		if(left) {
			// Only upper and lower little line
			if(!top)
				canvas.drawRect(0, offset + 5, offset + 10, offset + 10, paint);
			if(!bottom)
				canvas.drawRect(0, offset + 65, offset + 10, offset + 70, paint);
		}
		// Complete line
		else
			canvas.drawRect(offset + 5, offset + 5, offset + 10, offset + 70, paint);
		// Top part of rectangle
		if(top) {
			// Only left and right little line
			if(!left)
				canvas.drawRect(offset + 5, 0, offset + 10, offset + 10, paint);
			if(!right)
				canvas.drawRect(offset + 65, 0, offset + 70, offset + 10, paint);
		}
		// Complete line
		else
			canvas.drawRect(offset + 5, offset + 5, offset + 70, offset + 10, paint);
		// Right part of rectangle
		if(right) {
			// Only upper and lower little line
			if(!top)
				canvas.drawRect(offset + 65, offset + 5, 75, offset + 10, paint);
			if(!bottom)
				canvas.drawRect(offset + 65, offset + 65, 75, offset + 70, paint);
		}
		// Complete line
		else
			canvas.drawRect(offset + 65, offset + 5, offset + 70, offset + 70, paint);
		// Bottom part of rectangle
		if(bottom) {
			// Only left and right little line
			if(!left)
				canvas.drawRect(offset + 5, offset + 65, offset + 10, 75, paint);
			if(!right)
				canvas.drawRect(offset + 65, offset + 65, offset + 70, 75, paint);
		}
		// Complete line
		else
			canvas.drawRect(offset + 5, offset + 65, offset + 70, offset + 70, paint);
		setBackground(new BitmapDrawable(getResources(), marking));
	}
}
