/*
 * Defines a message class whose i method answers requests selected by number, and registers a
 * shared DEFAULT_INSTANCE with ti3.g when the class loads.
 */
package unnamed;

public final class LiteMessage extends ti3 {

   @Override
   public final Object i(int method, ti3 arg) {
      // Switching on method - 1 means method 1 reaches case 0. Method 2, and any value outside 1
      // and 3 to 6, falls through to throw null, which throws a NullPointerException.
      switch (method - 1) {
         case 0: {
            return ((byte) 1);
         }
         case 2: {
            Object[] objects = new Object[]{
                    "",
                    "",
                    EnumVerifiers.TYPE_VERIFIER,
                    "",
                    "",
                    LiteMessageEntry.class,
                    "",
                    LiteMessageItem.class,
                    ""};
            return new kk3(LiteMessage.DEFAULT_INSTANCE,
                    "",
                    objects);
         }
         case 3: {
            return new LiteMessage();
         }
         case 4: {
            return new LiteBuilder(LiteMessage.DEFAULT_INSTANCE);
         }
         case 5: {
            return LiteMessage.DEFAULT_INSTANCE;
         }
      }
      throw null;
   }

   /**
    * Declared before the static block, so it is already built when the block registers it; static
    * initializers run in textual order.
    */
   private static final LiteMessage DEFAULT_INSTANCE = new LiteMessage();

   static {
      ti3.g(LiteMessage.class, DEFAULT_INSTANCE);
   }

   private int bitField;
   private int version;
   private boolean enabled;
   private boolean ready;
   private bj3 items = jk3.o;
   /**
    * Starts out as the same object as items, because field initializers run in order.
    */
   private bj3 otherItems = items;
}
