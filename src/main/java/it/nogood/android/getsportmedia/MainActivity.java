/*
 * Hosts a two-page ViewPager: page 0 is TimelineFragment and page 1 is AuthorsFragment, both built
 * by SectionsPagerAdapter. currentSection records the selected page. onSaveInstanceState saves it,
 * onRestoreInstanceState reads it back before onResume, and onResume moves the pager there. The
 * options menu opens an about dialog with the app's version name and code. AuthorsFragmentListener
 * declares no methods, so implementing it adds no behaviour.
 */
package it.nogood.android.getsportmedia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements AuthorsFragment.AuthorsFragmentListener {

    SectionsPagerAdapter sectionsAdapter;
    ViewPager pager;

    /**
     * Starts at 0 on a fresh launch, so the first onResume shows page 0.
     */
    int currentSection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.d(getClass().getName(), "onCreate");

		setContentView(R.layout.activity_main);

        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(sectionsAdapter);
        // Only onPageSelected records the selected page. The other two callbacks do nothing.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageSelected(int pos) {
                Log.d(getClass().getName(), "onPageSelected (for Resume test): " + pos);
                // The page is only recorded here. onResume applies it.
                currentSection = pos;
            }

            public final void onPageScrolled(int pos, float offset, int offsetPixels) {
            }

            public final void onPageScrollStateChanged(int pos) {
            }
        });

        getSupportActionBar().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
            try {
                PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The dialog text is the info title, a newline, then "v", the version name, and
                // the version code in parentheses.
                String aboutString = getString(R.string.info_title) + "\n" + "v" + pkgInfo.versionName + " ("
                        + pkgInfo.versionCode + ")";
                MaterialDialog.Builder about = new MaterialDialog.Builder(this);
                about
                        .content(aboutString)
                        .positiveText(android.R.string.ok)
                        .cancelable(true)
                        .autoDismiss(true)
                        .show();
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is only printed, and no dialog appears. The item still counts
                // as handled.
                e.printStackTrace();
            }
            return true;
		}
		// Items other than about go to the default handling.
		return super.onOptionsItemSelected(item);
	}

    public final class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            Log.v(getClass().getName(), "SectionsPagerAdapter");
        }

        // Fragment shown on the given page
        @Override
        public final Fragment getItem(int num) {

            // Any number other than 1 yields a TimelineFragment. getCount limits the requests to 0
            // and 1.
            if (num == 1) {
                return AuthorsFragment.newInstance();
            }
            return TimelineFragment.newInstance();
        }


        // Number of pages
        @Override
        public final int getCount() {
            // Must match the pages that getItem and getPageTitle handle: 0 and 1.
            return 2;
        }


        // Title of the given page
        @Override
        public final CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    // toUpperCase() without an argument also uses the default locale, so both
                    // titles upper-case the same way.
                    return getString(R.string.title_galleries).toUpperCase();
                case 1:
                    return getString(R.string.title_photographers).toUpperCase(l);
            }
            // Positions beyond 0 and 1 have no title.
            return null;
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key must match the one written in onSaveInstanceState. Android calls this method
        // only when a saved state exists.
        currentSection = savedInstanceState.getInt("currentSection");
        Log.d(getClass().getName(), ".. onRestoreInstanceState (Resume) mCurrentSection: " + currentSection);

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(getClass().getName(), "onResume (was at section: " + currentSection + ")");

        // Runs on every resume, so after recreation the restored page is shown, and otherwise the
        // last selected one.
        pager.setCurrentItem(currentSection);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current section so it can be restored
        savedInstanceState.putInt("currentSection", currentSection);
        Log.d(getClass().getName(), ".. onSaveInstanceState (Resume) savedInstance: " + savedInstanceState.getInt("currentSection"));

        super.onSaveInstanceState(savedInstanceState);}
}
