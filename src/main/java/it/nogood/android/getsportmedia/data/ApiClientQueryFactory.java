/*
 * Builds the Parse query behind a ParseQueryAdapter that lists enabled Author records sorted by
 * their ascending "order" field.
 */
package it.nogood.android.getsportmedia.data;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

public final class ApiClientQueryFactory implements ParseQueryAdapter.QueryFactory<ParseObject> {
	
	final GalleryRepository repository;

	public ApiClientQueryFactory (GalleryRepository repository) {
		super ();
		this.repository = repository;
	}

	@Override
	public ParseQuery<ParseObject> create () {
		// A new query is built on every call, so no filter state carries over between calls.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject> ("Author");
		query.whereEqualTo ("enabled", true);
		query.orderByAscending ("order");
		return query;
	}
}
