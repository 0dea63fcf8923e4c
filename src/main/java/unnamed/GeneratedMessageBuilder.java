/*
 * Wraps a message being built, copying from an immutable default instance and swapping in a fresh
 * copy whenever changes are needed on a frozen instance. build freezes the current instance,
 * checks required fields through the cached dynamicMethod(1) result, and returns it or throws.
 * clone freezes the current instance and shares it with a new builder, which is why ensureMutable
 * must run before any write.
 */
package unnamed;

public abstract class GeneratedMessageBuilder implements Cloneable
{
  public GeneratedMessageLite2 instance;
  public final GeneratedMessageLite2 defaultInstance;

  public GeneratedMessageBuilder(GeneratedMessageLite2 value)
  {
    this.defaultInstance = value;
    // The default instance is the template for every later copy, so it must already be frozen; a
    // mutable one makes the constructor fail.
    if (!value.isMutable())
    {
      this.instance = (GeneratedMessageLite2) value.dynamicMethod(4, null);
    } else
    {
      Errors.fail("Default instance must be immutable.");
      throw null;
    }
  }

  public final void ensureMutable()
  {
    // A frozen instance may be shared with a clone or a built message, so writes go to a new
    // instance filled from the old one by the schema's b.
    if (!this.instance.isMutable())
    {
      GeneratedMessageLite2 newInstance = (GeneratedMessageLite2) this.defaultInstance.dynamicMethod(4, null);
      GeneratedMessageLite2 oldInstance = this.instance;
      Schema.c.a(newInstance.getClass()).b(newInstance, oldInstance);
      this.instance = newInstance;
    }
  }

  public final GeneratedMessageLite2 build()
  {
    // The local named immutable actually holds isMutable(); a still-mutable instance is finished
    // by the schema's g and then frozen.
    boolean immutable = this.instance.isMutable();
    GeneratedMessageLite2 message = this.instance;
    if (immutable)
    {
      Schema.c.a(message.getClass()).g(message);
      message.makeImmutable();
      message = this.instance;
    }

    boolean flag = true;
    byte isInitialized = ((Byte) message.dynamicMethod(1, null)).byteValue();
    // A cached 1 means initialized and 0 means not; any other value makes the schema's e decide,
    // and the outcome is stored through dynamicMethod(2) as the message or null.
    if (isInitialized != 1)
    {
      if (isInitialized == 0)
      {
        flag = false;
      } else
      {
        flag = Schema.c.a(message.getClass()).e(message);
        message.dynamicMethod(2, flag ? message : null);
      }
    }

    if (!flag)
    {
      throw new MessageException2("Message was missing required fields.  (Lite runtime could not determine which fields were missing).", (byte) 8);
    }

    return message;
  }

  @Override
  public final Object clone()
  {
    GeneratedMessageBuilder newBuilder = (GeneratedMessageBuilder) this.defaultInstance.dynamicMethod(5, null);
    boolean immutable = this.instance.isMutable();
    GeneratedMessageLite2 message = this.instance;
    if (immutable)
    {
      Schema.c.a(message.getClass()).g(message);
      message.makeImmutable();
      message = this.instance;
    }

    // Both builders now point at the same frozen instance, and each copies it through
    // ensureMutable before changing it.
    newBuilder.instance = message;
    return newBuilder;
  }
}
