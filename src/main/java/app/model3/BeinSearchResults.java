/*
 * Holds one search response: the search term, a total count, a general items list, and separate
 * item lists for matches, tv, news, competitions and trailers. Gson fills it from JSON, while the
 * setters and withTerm let code build or change one by hand. It moves between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor carry all eight fields in the same
 * order, and equals, hashCode and toString all cover the same eight fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BeinSearchResults implements Parcelable
{

	@SerializedName("term")
	private String term = null;

	/**
	 * The total is a boxed Integer and stays null when the response omits it, so a caller must
	 * check for null before unboxing it.
	 */
	@SerializedName("total")
	private Integer total = null;

	@SerializedName("items")
	private ItemList items = null;

	@SerializedName("matches")
	private ItemList matches = null;

	@SerializedName("tv")
	private ItemList tv = null;

	@SerializedName("news")
	private ItemList news = null;

	@SerializedName("competitions")
	private ItemList competitions = null;

	@SerializedName("trailers")
	private ItemList trailers = null;

	/**
	 * Null prints as "null"; otherwise each newline in the value's text gains four spaces so a
	 * nested ItemList indents under its label.
	 */
	private String formatValue(Object o)
	{
		if (o == null)
		{
			return "null";
		}

		return o.toString().replace("\n", "\n    ");
	}

	/**
	 * The term for which this search was performed
	 *
	 * @return term
	 */
	public String getTerm()
	{
		return term;
	}

	/**
	 * The total number of items in the search results
	 *
	 * @return total
	 */
	public Integer getTotal()
	{
		return total;
	}

	/**
	 * The list of matches found in the search results
	 *
	 * @return matches
	 */
	public ItemList getMatches()
	{
		return matches;
	}

	/**
	 * The list of tv items found in the search results
	 *
	 * @return tv
	 */
	public ItemList getTv()
	{
		return tv;
	}

	/**
	 * The list of news items found in the search results
	 *
	 * @return news
	 */
	public ItemList getNews()
	{
		return news;
	}

	/**
	 * The list of competitions found in the search results
	 *
	 * @return competitions
	 */
	public ItemList getCompetitions()
	{
		return competitions;
	}

	/**
	 * The list of trailers found in the search results
	 *
	 * @return trailers
	 */
	public ItemList getTrailers()
	{
		return trailers;
	}

	/**
	 * Each setter replaces the whole reference; none of them merges with the list already stored.
	 */
	public void setCompetitions(ItemList competitions)
	{
		this.competitions = competitions;
	}

	public void setMatches(ItemList matches)
	{
		this.matches = matches;
	}

	public void setNews(ItemList news)
	{
		this.news = news;
	}

	public void setTerm(String term)
	{
		this.term = term;
	}

	public void setTotal(Integer total)
	{
		this.total = total;
	}

	public void setTrailers(ItemList trailers)
	{
		this.trailers = trailers;
	}

	public void setTv(ItemList tv)
	{
		this.tv = tv;
	}

	/**
	 * Does the same as setTerm but returns this, so calls can be chained, e.g. new
	 * BeinSearchResults().withTerm("goal").
	 */
	public BeinSearchResults withTerm(String term)
	{
		this.term = term;
		return this;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final BeinSearchResults other = (BeinSearchResults) o;

		// True only when all eight fields are equal, items included; null fields match only other
		// nulls.
		return !(!Objects.equals(term, other.term)
				|| !Objects.equals(total, other.total)
				|| !Objects.equals(items, other.items)
				|| !Objects.equals(matches, other.matches)
				|| !Objects.equals(tv, other.tv)
				|| !Objects.equals(news, other.news)
				|| !Objects.equals(competitions, other.competitions)
				|| !Objects.equals(trailers, other.trailers)
		);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same eight fields that equals compares, keeping the two consistent.
		return Objects.hash(term, total, items, matches, tv, news, competitions, trailers);
	}

	@Override
	public String toString()
	{
		return "class BeinSearchResults {\n"
				+ "    term: " + formatValue(term) + "\n"
				+ "    total: " + formatValue(total) + "\n"
				+ "    items: " + formatValue(items) + "\n"
				+ "    matches: " + formatValue(matches) + "\n"
				+ "    tv: " + formatValue(tv) + "\n"
				+ "    news: " + formatValue(news) + "\n"
				+ "    competitions: " + formatValue(competitions) + "\n"
				+ "    trailers: " + formatValue(trailers) + "\n"
				+ "}";
	}


	public static final Parcelable.Creator<BeinSearchResults> CREATOR = new Parcelable.Creator<BeinSearchResults>()
	{
		@Override
		public BeinSearchResults createFromParcel(Parcel source)
		{
			return new BeinSearchResults(source);
		}

		@Override
		public BeinSearchResults[] newArray(int size)
		{
			return new BeinSearchResults[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// This write order is the read order in the Parcel constructor. All six ItemList fields
		// share one type, so swapping two of them would not fail; it would silently exchange their
		// contents.
		p.writeValue(term);
		p.writeValue(total);
		p.writeValue(items);
		p.writeValue(matches);
		p.writeValue(tv);
		p.writeValue(news);
		p.writeValue(competitions);
		p.writeValue(trailers);


	}

	public BeinSearchResults()
	{
	}

	BeinSearchResults(Parcel p)
	{
		// The term and total are platform types, read with a null class loader. The ItemList
		// fields use ItemList's loader and follow the write order.
		term = (String) p.readValue(null);
		total = (Integer) p.readValue(null);
		items = (ItemList) p.readValue(ItemList.class.getClassLoader());
		matches = (ItemList) p.readValue(ItemList.class.getClassLoader());
		tv = (ItemList) p.readValue(ItemList.class.getClassLoader());
		news = (ItemList) p.readValue(ItemList.class.getClassLoader());
		competitions = (ItemList) p.readValue(ItemList.class.getClassLoader());
		trailers = (ItemList) p.readValue(ItemList.class.getClassLoader());


	}
}
