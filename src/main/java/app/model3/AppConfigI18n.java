/*
 * Holds the list of Language entries that Gson fills from the "languages" JSON key, and lets that
 * list be written into and rebuilt from an Android Parcel. writeToParcel and the Parcel
 * constructor handle that one value, and CREATOR calls the constructor. equals, hashCode and
 * toString all rest on the same single field.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppConfigI18n
        implements
        Parcelable
{

    /**
     * Starts as an empty list, so an instance made by the no-argument constructor reports no
     * languages rather than null. After unparceling it holds whatever was written, null included.
     */
    @SerializedName("languages")
    private List<Language> languages = new ArrayList<>();

    public AppConfigI18n()
    {
    }

    /**
     * Get languages
     *
     * @return languages
     **/
    public List<Language> getLanguages()
    {
        // Returns the field itself, not a copy, so changes the caller makes show up in equals,
        // hashCode and parceling.
        return languages;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o)
    {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;
        AppConfigI18n _this = (AppConfigI18n)o;
        return Objects.equals( this.languages, _this.languages );
    }

    @Override
    public int hashCode()
    {
        // Objects.hash wraps the one field in an array, so a null list hashes to 31 and an empty
        // list to 31 + 1 = 32.
        return Objects.hash( languages );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "class AppConfigI18n {\n" );

        sb.append( "    languages: " ).append( indentText( languages ) ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }
    
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indentText( Object o )
    {
        if( o == null )
        {
            return "null";
        }
        // Shifts every line after the first by four spaces, so a nested multi-line toString sits
        // under its label; for example "a\nb" becomes "a\n    b".
        return o.toString().replace( "\n", "\n    " );
    }

    @Override
    public void writeToParcel( Parcel out, int flags )
    {
        out.writeValue( this.languages );
    }

    @SuppressWarnings( "unchecked" )
    AppConfigI18n( Parcel in )
    {
        // Passes Language's class loader so readValue can rebuild the list elements. The generic
        // cast is unchecked at run time, so the element types are whatever was written.
        this.languages = (List<Language>)in.readValue( Language.class.getClassLoader() );
    }

    public static final Parcelable.Creator<AppConfigI18n> CREATOR = new Parcelable.Creator<AppConfigI18n>()
    {
        @Override
        public AppConfigI18n createFromParcel( Parcel source )
        {
            return new AppConfigI18n( source );
        }

        @Override
        public AppConfigI18n[] newArray( int size )
        {
            return new AppConfigI18n[size];
        }
    };
}
