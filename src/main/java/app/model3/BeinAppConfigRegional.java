/*
 * Holds one region's app configuration as five nested sections: discovery, ui, identity, playback
 * and payments. Gson fills the sections from JSON through the SerializedName keys, and the object
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor carry
 * the five sections in one fixed order, so the two must always be edited together. equals,
 * hashCode and toString all cover the same five fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BeinAppConfigRegional implements Parcelable
{

  /**
   * Each section stays null until Gson or the Parcel constructor fills it. The getters return the
   * stored reference itself.
   */
  @SerializedName("discovery")
  private AppConfigDiscovery discovery = null;

  @SerializedName("ui")
  private AppConfigUi ui = null;

  @SerializedName("identity")
  private AppConfigIdentity identity = null;

  @SerializedName("playback")
  private PlaybackConfig playback = null;

  @SerializedName("payments")
  private PaymentsConfig payments = null;

  /**
   * Renders a field for toString. A null field becomes the text "null"; otherwise every newline in
   * the value's own toString gains four spaces after it, so a nested multi-line object indents
   * under its label, e.g. "a\nb" becomes "a\n    b".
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
   * Gets discovery
   *
   * @return discovery
   */
  public AppConfigDiscovery getDiscovery()
  {
    return discovery;
  }

  /**
   * Gets ui
   *
   * @return ui
   */
  public AppConfigUi getUi()
  {
    return ui;
  }

  /**
   * Gets identity
   *
   * @return identity
   */
  public AppConfigIdentity getIdentity()
  {
    return identity;
  }

  /**
   * Gets playback
   *
   * @return playback
   */
  public PlaybackConfig getPlayback()
  {
    return playback;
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
    final BeinAppConfigRegional other = (BeinAppConfigRegional) o;

    // True only when all five sections are equal. Objects.equals treats two nulls as equal, and
    // the getClass check above means a subclass instance never compares equal.
    return !(!Objects.equals(discovery, other.discovery)
            || !Objects.equals(ui, other.ui)
            || !Objects.equals(identity, other.identity)
            || !Objects.equals(playback, other.playback)
            || !Objects.equals(payments, other.payments)
    );
  }

  @Override
  public int hashCode()
  {
    // Hashes exactly the five fields that equals compares, so equal objects produce equal hashes.
    return Objects.hash(discovery, ui, identity, playback, payments);
  }

  @Override
  public String toString()
  {
    return "class BeinAppConfigRegional {\n"
            + "    discovery: " + formatValue(discovery) + "\n"
            + "    ui: " + formatValue(ui) + "\n"
            + "    identity: " + formatValue(identity) + "\n"
            + "    playback: " + formatValue(playback) + "\n"
            + "    payments: " + formatValue(payments) + "\n"
            + "}";
  }


  public static final Parcelable.Creator<BeinAppConfigRegional> CREATOR = new Parcelable.Creator<BeinAppConfigRegional>()
  {
    @Override
    public BeinAppConfigRegional createFromParcel(Parcel source)
    {
      return new BeinAppConfigRegional(source);
    }

    @Override
    public BeinAppConfigRegional[] newArray(int size)
    {
      return new BeinAppConfigRegional[size];
    }
  };

  @Override
  public void writeToParcel(Parcel p, int flags)
  {
    // writeValue writes a type tag before each value, so a null section survives the round trip.
    // This order must match the read order in the Parcel constructor.
    p.writeValue(discovery);
    p.writeValue(ui);
    p.writeValue(identity);
    p.writeValue(playback);
    p.writeValue(payments);


  }

  public BeinAppConfigRegional()
  {
  }

  /**
   * Reads the sections back in exactly the order writeToParcel wrote them; a different order would
   * cast values to the wrong type. Each read passes that section's class loader so readValue can
   * resolve the type.
   */
  BeinAppConfigRegional(Parcel p)
  {
    discovery = (AppConfigDiscovery) p.readValue(AppConfigDiscovery.class.getClassLoader());
    ui = (AppConfigUi) p.readValue(AppConfigUi.class.getClassLoader());
    identity = (AppConfigIdentity) p.readValue(AppConfigIdentity.class.getClassLoader());
    playback = (PlaybackConfig) p.readValue(PlaybackConfig.class.getClassLoader());
    payments = (PaymentsConfig) p.readValue(PaymentsConfig.class.getClassLoader());


  }
}
