package at.valtano.mc.plattner.kvwizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows the truth table, the KV maps and the boolean expressions as three screens of a
 * {@code ViewPager}.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The SharedPreferences file that holds the counts "inputs" and "outputs".
     */
    public static final String PREF_NAME = "settings";

    ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // All three screens stay alive, since the updates find their fields by id.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // TruthTableView creates the KVData that the other two read, so it comes first.
                switch (position) {
                    case 0:
                        return new TruthTableView();
                    case 1:
                        return new KVMapView();
                    default:
                        return new BooleanExpressionView();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        // Moving to any screen brings map, expressions and table in step with the data.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                KVMapView.updateFields(mViewPager);
                TruthTableView.updateButtons(mViewPager);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.change_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new SettingsDialog().show(getFragmentManager(), "settings");
        return true;
    }
}
