/*
 * Builds the Parse query for a gallery timeline. It matches Gallery records whose author is an
 * enabled Author, lists the newest eventDate first, and can be narrowed to one author by id.
 */
package it.nogood.android.getsportmedia.data;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

public final class GalleryQueryFactory implements ParseQueryAdapter.QueryFactory<ParseObject> {
	
	final GalleryRepository repository;
	
	final String authorId;

	public GalleryQueryFactory (GalleryRepository repository, String authorId) {
		super ();
		this.repository = repository;
		this.authorId = authorId;
	}

	@Override
	public ParseQuery<ParseObject> create () {
		
		ParseQuery<ParseObject> authorQuery = new ParseQuery<ParseObject> ("Author");
		authorQuery.whereEqualTo ("enabled", true);
		// A null authorId leaves the author filter open, so galleries of every enabled author
		// match.
		if (this.authorId != null) {
			authorQuery.whereEqualTo ("objectId", this.authorId);
		}
		
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject> ("Gallery");
		// The author rule is a subquery, so a disabled author's galleries are excluded even when
		// authorId names that author.
		query.whereMatchesQuery ("author", authorQuery);
		query.orderByDescending ("eventDate");
		return query;
	}
}
