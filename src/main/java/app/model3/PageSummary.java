/*
 * Holds summary data for a page: an id, a title, a path, a map of paths, a key, a template, a
 * static flag and a system-page flag. Gson fills it, and it can cross a Parcel. Title, key,
 * template, the static flag and the system-page flag have chained setters. isSystemPage has a
 * setter but no getter, and paths has neither, so those two are visible only through equals,
 * hashCode, toString and parceling.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * PageSummary
 */


public class PageSummary implements Parcelable {
  @SerializedName("id")
  private String id = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("path")
  private String path = null;

  /**
   * Starts as an empty HashMap, so a summary built without a "paths" key holds an empty map rather
   * than null.
   */
  @SerializedName("paths")
  private Map<String, String> paths = new HashMap<String, String>();

  @SerializedName("key")
  private String key = null;

  @SerializedName("template")
  private String template = null;

  /**
   * The Java field is named _static but is bound to the JSON key "isStatic". toString prints it
   * under the label isStatic as well.
   */
  @SerializedName("isStatic")
  private Boolean _static = null;

  @SerializedName("isSystemPage")
  private Boolean isSystemPage = null;

  public PageSummary() {
  }

   /**
   * Get id
   * @return id
  **/
  public String getId() {
    return id;
  }


   /**
   * Get title
   * @return title
  **/
  public String getTitle() {
    return title;
  }

  /**
   * Each setter returns this so calls chain, as in new
   * PageSummary().setTitle(t).setKey(k).setTemplate(p).
   */
  public PageSummary setTitle(String title) {
    this.title = title;
    return this;
  }

   /**
   * Get path
   * @return path
  **/
  public String getPath() {
    return path;
  }


   /**
   * Get key
   * @return key
  **/
  public String getKey() {
    return key;
  }

  public PageSummary setKey(String key) {
    this.key = key;
    return this;
  }

   /**
   * Get template
   * @return template
  **/
  public String getTemplate() {
    return template;
  }

  public PageSummary setTemplate(String template) {
    this.template = template;
    return this;
  }

   /**
   * Get _static
   * @return _static
  **/
  public Boolean getStatic() {
    // Returns the boxed value, which is null when the JSON omitted "isStatic". Unboxing it without
    // a check throws NullPointerException.
    return _static;
  }

  public PageSummary setStatic(Boolean _static) {
    this._static = _static;
    return this;
  }

  public PageSummary setIsSystemPage(Boolean isSystemPage) {
    this.isSystemPage = isSystemPage;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PageSummary pageSummary = (PageSummary) o;
    // Equality covers all eight fields. Maps compare by their entries, regardless of insertion
    // order.
    return Objects.equals(this.id, pageSummary.id) &&
        Objects.equals(this.title, pageSummary.title) &&
        Objects.equals(this.path, pageSummary.path) &&
        Objects.equals(this.paths, pageSummary.paths) &&
        Objects.equals(this.key, pageSummary.key) &&
        Objects.equals(this.template, pageSummary.template) &&
        Objects.equals(this._static, pageSummary._static) &&
        Objects.equals(this.isSystemPage, pageSummary.isSystemPage);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares.
    return Objects.hash(id, title, path, paths, key, template, _static, isSystemPage);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PageSummary {\n");
    
    sb.append("    id: ").append(formatField(id)).append("\n");
    sb.append("    title: ").append(formatField(title)).append("\n");
    sb.append("    path: ").append(formatField(path)).append("\n");
    sb.append("    paths: ").append(formatField(paths)).append("\n");
    sb.append("    key: ").append(formatField(key)).append("\n");
    sb.append("    template: ").append(formatField(template)).append("\n");
    sb.append("    isStatic: ").append(formatField(_static)).append("\n");
    sb.append("    isSystemPage: ").append(formatField(isSystemPage)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // Lines after the first gain four spaces of indent, which keeps the map text nested under
    // "paths:".
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// The eight values are written in declaration order. The Parcel constructor below depends on this
// exact sequence.
out.writeValue(id);
out.writeValue(title);
out.writeValue(path);
out.writeValue(paths);
out.writeValue(key);
out.writeValue(template);
out.writeValue(_static);
out.writeValue(isSystemPage);
}

public static final Parcelable.Creator<PageSummary> CREATOR = new Parcelable.Creator<PageSummary>() {
  @Override
  public PageSummary createFromParcel(Parcel source) {
    return new PageSummary(source);
  }

  @Override
  public PageSummary[] newArray(int size) {
    return new PageSummary[size];
  }
};

PageSummary(Parcel in) {
id = (String)in.readValue(null);
title = (String)in.readValue(null);
path = (String)in.readValue(null);
// A map written by writeValue is rebuilt as a HashMap of its entries. Its String keys and values
// need no class loader. The cast is unchecked.
paths = (Map<String, String>)in.readValue(null);
key = (String)in.readValue(null);
template = (String)in.readValue(null);
_static = (Boolean)in.readValue(null);
isSystemPage = (Boolean)in.readValue(null);
}
}
