package at.valtano.mc.plattner.kvwizard;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Represents the boolean expression of one output.
 */
public class BooleanOutput extends LinearLayout {

	int index;

	/**
	 * Creates an instance of {@code BooleanOutput} initialized to be used for the output
	 * of index {@code index}.
	 *
	 * @param context the Context the view is running in, through which it can
	 * access the current theme, resources, etc.
	 * @param index The number of the output from 0 to {@code KVData.getInstance().getOutputCount() - 1}.
	 */
	public BooleanOutput(Context context, int index) {
		super(context);
		setOrientation(VERTICAL);
		this.index = index;
	}

	/**
	 * Updates the boolean expression of the output.
	 *
	 * @param connections A {@code Vector<Connection>} holding all {@code Connection}
	 * objects needed to create the simplified boolean expression.
	 */
	public void update(Vector<Connection> connections) {
		// Security when the view is not created
		if(connections != null) {
			// The whole content is rebuilt on every update, so repeated calls replace the text
			// rather than append to it.
			removeAllViews();
			
			// Print out the non-simplified boolean expressions
			TextView headerDNF = new TextView(getContext());
			headerDNF.setTextSize(20);
			headerDNF.setText(getResources().getString(R.string.dnf));
			headerDNF.setPadding(10, 20, 10, 0);
			addView(headerDNF);
			
			TextView dnf = new TextView(getContext());
			dnf.setTextSize(20);
			dnf.setSingleLine();
			dnf.setPadding(30, 0, 10, 0);
			// Output names start at 'W': index 0 gives "W", 1 "X", 2 "Y", 3 "Z". KVData allows at
			// most 4 outputs, so names stay within W..Z.
			dnf.setText(((char) (index + 'W')) + " = " + KVData.getInstance().get(index).getDNF());
			dnf.setTextColor(Color.WHITE);
			addView(dnf);

			TextView headerCNF = new TextView(getContext());
			headerCNF.setTextSize(20);
			headerCNF.setText(getResources().getString(R.string.cnf));
			headerCNF.setPadding(10, 20, 10, 0);
			addView(headerCNF);
			
			TextView cnf = new TextView(getContext());
			cnf.setTextSize(20);
			cnf.setSingleLine();
			cnf.setPadding(30, 0, 10, 0);
			cnf.setText(((char) (index + 'W')) + " = " + KVData.getInstance().get(index).getCNF());
			cnf.setTextColor(Color.WHITE);
			addView(cnf);
			
			// Print out the simplified boolean expression
			TextView headerSE = new TextView(getContext());
			headerSE.setTextSize(20);
			headerSE.setText(getResources().getString(R.string.simplified_expression));
			headerSE.setPadding(10, 20, 10, 0); // Top padding bigger for more space
			addView(headerSE);

			TextView simpleExpression = new TextView(getContext());
			simpleExpression.setTextSize(20);
			simpleExpression.setSingleLine();
			simpleExpression.setPadding(30, 0, 10, 40); // Bottom padding bigger for more space
			simpleExpression.setText(((char) (index + 'W')) + " = ");
			simpleExpression.setTextColor(Color.WHITE);
			// Terms are joined with " ∨ ", and each term is coloured with the colour of its
			// connection's style, matching its mark on the map.
			for(int i = 0; i < connections.size(); i++) {
				String s = connections.get(i).toString();
				// Remove outer parenthesis if only one term
				if(connections.size() == 1 && s.contains("("))
					s = s.substring(1, s.length()-1);
				Spannable text = new SpannableString(s);
				// Exclusive on both ends, so text appended right after the term, such as the
				// separator, does not take on its colour.
				text.setSpan(new ForegroundColorSpan(connections.get(i).style.color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				simpleExpression.append(text);
				if(i < connections.size() - 1)
					simpleExpression.append(" ∨ ");
			}
			// An empty list means no rectangle covers any field, so the expression is the constant
			// 0.
			if(connections.size() <= 0)
				simpleExpression.append("0");
			addView(simpleExpression);
		}
	}
}
