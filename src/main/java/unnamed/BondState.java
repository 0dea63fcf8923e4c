/*
 * Three bond states, each storing its int code as a byte.
 */
package unnamed;

public enum BondState {
   NONE(10),
   BONDING(11),
   BONDED(12);

   public final byte value;

   BondState(int value) {
      this.value = (byte)value;
   }
}
