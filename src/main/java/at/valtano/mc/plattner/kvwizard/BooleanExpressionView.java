package at.valtano.mc.plattner.kvwizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Vector;

/**
 * Shows the simplified boolean expression(s).
 */
public class BooleanExpressionView extends Fragment {

	/**
	 * Static so updateExpression can reach the views without a fragment reference. It is replaced
	 * on every onCreateView, so only the most recently created views receive updates.
	 */
	private static BooleanOutput[] outputs;

	/**
	 * Called to have the fragment instantiate its user interface view.
	 *
	 * @param inflater The LayoutInflater object that can be used to inflate
	 * any views in the fragment.
	 * @param container The parent view that the fragment's UI should be
	 * attached to. The fragment should not add the view itself, but this can
	 * be used to generate the LayoutParams of the view.
	 * @param savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_boolean_expression, container, false);

		// Cancel old expressions and purge old components
		outputs = new BooleanOutput[KVData.getInstance().getOutputCount()];

		// Add boolean expressions for all outputs
		for(int i = 0; i < KVData.getInstance().getOutputCount(); i++) {
			// One BooleanOutput per output index. The index picks the output's name letter and the
			// OutputData it reads.
			outputs[i] = new BooleanOutput(rootView.getContext(), i);			
			
			((LinearLayout) rootView.findViewById(R.id.expressions_container)).addView(outputs[i]);
		}

		return rootView;
	}

	/**
	 * Updates the boolean expression of an output.
	 *
	 * @param index The number of the output to update from 0 to
	 * {@code KVData.getInstance().getOutputCount() - 1}.
	 * @param connections A {@code Vector<Connection>} holding all {@code Connection}
	 * objects of the simplified boolean expression.
	 * @see Connection
	 */
	public static void updateExpression(int index, Vector<Connection> connections) {
		// Security when the view is not created
		if(outputs != null && index < outputs.length)
			outputs[index].update(connections);
	}
}
