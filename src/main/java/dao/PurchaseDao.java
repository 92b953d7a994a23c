package dao;

/**
 * Data access of the billing store's purchase_table (LocalBillingDb); LocalBillingDb_Impl registers
 * it with its type converters.
 */
public interface PurchaseDao {
}
