package b;

/**
 * One-argument hook; SellScreen expects an Object array holding the chosen MenuItem2 first.
 */
public interface Callback {

   void invoke(Object arg);
}
