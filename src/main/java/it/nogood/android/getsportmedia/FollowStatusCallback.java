/*
 * Enables the profile's follow button when the Subscription query finishes, labelled Unfollow for
 * exactly one matching row and Follow otherwise, including on error.
 */
package it.nogood.android.getsportmedia;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class FollowStatusCallback implements FindCallback<ParseObject> {
    final AuthorProfileFragment fragment;

    FollowStatusCallback(AuthorProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void done(List<ParseObject> objects, ParseException parseException) {
        fragment.followButton.setEnabled(true);
        fragment.followButton.setText(objects != null && objects.size() == 1 ? R.string.unfollow : R.string.follow);
    }
}
