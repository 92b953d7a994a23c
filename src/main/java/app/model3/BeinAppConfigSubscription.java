/*
 * Holds subscription configuration as two lists, one of plans and one of plan amendment settings,
 * read from JSON by Gson and passed between Android components as a Parcelable. Both lists start
 * empty rather than null. writeToParcel and the Parcel constructor move the lists in the same
 * order, and equals, hashCode and toString cover both of them.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BeinAppConfigSubscription implements Parcelable
{

	/**
	 * Starts as an empty list, so getPlans returns an empty list rather than null until Gson or a
	 * parcel replaces the list.
	 */
	@SerializedName("plans")
	private List<Plan> plans = new ArrayList<Plan>();

	@SerializedName("planAmendmentConfiguration")
	private List<RatePlanAmendmentConfig> planAmendmentConfiguration = new ArrayList<RatePlanAmendmentConfig>();

	/**
	 * Null prints as "null"; otherwise newlines inside the value's text gain four spaces after
	 * them, so nested output indents under its label.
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
	 * List of subscription plans
	 *
	 * @return plans
	 */
	public List<Plan> getPlans()
	{
		return plans;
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
		final BeinAppConfigSubscription other = (BeinAppConfigSubscription) o;

		// Equal only when both lists match element by element and in the same order, as
		// List.equals defines it.
		return !(!Objects.equals(plans, other.plans)
				|| !Objects.equals(planAmendmentConfiguration, other.planAmendmentConfiguration)
		);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(plans, planAmendmentConfiguration);
	}

	@Override
	public String toString()
	{
		return "class BeinAppConfigSubscription {\n"
				+ "    plans: " + formatValue(plans) + "\n"
				+ "    planAmendmentConfiguration: " + formatValue(planAmendmentConfiguration) + "\n"
				+ "}";
	}

	public static final Parcelable.Creator<BeinAppConfigSubscription> CREATOR = new Parcelable.Creator<BeinAppConfigSubscription>()
	{
		@Override
		public BeinAppConfigSubscription createFromParcel(Parcel source)
		{
			return new BeinAppConfigSubscription(source);
		}

		@Override
		public BeinAppConfigSubscription[] newArray(int size)
		{
			return new BeinAppConfigSubscription[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// Plans are written first, then amendment settings; the Parcel constructor reads them in
		// this order.
		p.writeValue(plans);
		p.writeValue(planAmendmentConfiguration);


	}

	public BeinAppConfigSubscription()
	{
	}

	/**
	 * Reads the two lists in write order. The casts are unchecked, so element types are not
	 * verified here; the class loaders let readValue resolve Plan and RatePlanAmendmentConfig
	 * elements.
	 */
	BeinAppConfigSubscription(Parcel p)
	{
		plans = (List<Plan>) p.readValue(Plan.class.getClassLoader());
		planAmendmentConfiguration = (List<RatePlanAmendmentConfig>) p.readValue(RatePlanAmendmentConfig.class.getClassLoader());


	}
}
