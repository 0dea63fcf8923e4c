/*
 * Concrete LoggerBase that passes its message to the base constructor and adds nothing else.
 */
package unnamed;

public final class DelegatingAdapter extends LoggerBase {

   public DelegatingAdapter(GeneratedMessage msg) {
      super(msg);
   }
}
