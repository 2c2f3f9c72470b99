/*
 * Lets the user pick 1 to 4 inputs and 1 to 4 outputs, stored in shared preferences under "inputs"
 * and "outputs" with defaults 4 and 1, the same defaults TruthTableView reads. Any click it
 * handles restarts MainActivity, finishes the current one and calls KVData.purge, so the table is
 * rebuilt with the stored sizes.
 */
package at.valtano.mc.plattner.kvwizard;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

public class SettingsDialog extends DialogFragment implements View.OnClickListener {
    private NumberPicker inputPicker, outputPicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_settings, container, false);
        getDialog().setTitle(getString(R.string.change_settings));

        SharedPreferences sp = getActivity().getSharedPreferences(MainActivity.PREF_NAME, Context.MODE_PRIVATE);

        inputPicker = (NumberPicker) rootView.findViewById(R.id.input_picker);
        inputPicker.setMinValue(1);
        inputPicker.setMaxValue(4);
        inputPicker.setValue(sp.getInt("inputs", 4));

        outputPicker = (NumberPicker) rootView.findViewById(R.id.output_picker);
        outputPicker.setMinValue(1);
        outputPicker.setMaxValue(4);
        outputPicker.setValue(sp.getInt("outputs", 1));

        Button save = (Button) rootView.findViewById(R.id.button_save_settings);
        save.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_save_settings) {
            SharedPreferences sp = getActivity().getSharedPreferences(MainActivity.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("inputs", inputPicker.getValue());
            edit.putInt("outputs", outputPicker.getValue());
            // commit writes synchronously, so the restarted activity reads the new values.
            edit.commit();
        }

        // Runs for every click, saved or not, so the current activity is replaced either way.
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        getActivity().finish();
        KVData.purge();
    }
}
