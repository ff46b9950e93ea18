/*
 * Receives the result of the Author query started by AuthorProfileFragment.refreshData. With no
 * exception and at least one row, it stores the first row and its fullName in the fragment and
 * redraws it. Errors and empty lists are only logged.
 */
package it.nogood.android.getsportmedia;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class AuthorInfoCallback implements FindCallback<ParseObject> {
    final AuthorProfileFragment fragment;


    AuthorInfoCallback(AuthorProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(List<ParseObject> objects, ParseException parseException) {
        if (parseException == null && objects.size() > 0) {
            Log.d(this.fragment.logTag, "Got author info");
            this.fragment.author = objects.get(0);
            this.fragment.authorName = this.fragment.author.getString("fullName");
            this.fragment.updateUI();
        } else {
            Log.d(this.getClass().getName(), "AuthorInfo error (exception or empty list)");
        }
    }
}
