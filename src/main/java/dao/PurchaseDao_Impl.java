package dao;

import java.util.Collections;
import java.util.List;

public final class PurchaseDao_Impl implements PurchaseDao {

  /**
   * The DAO uses no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
