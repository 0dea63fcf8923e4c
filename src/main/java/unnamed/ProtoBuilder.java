/*
 * Builder whose setters write a payload, options and a count into the ProtoRequest message held by
 * the base class. Each setter calls ensureMutable first, and payload and options are built from
 * their own builders at the moment of the call.
 */
package unnamed;

public final class ProtoBuilder extends ProtoBuilderBase {

    public final void setPayload(PayloadBuilder payloadBuilder) {
        this.ensureMutable();
        ProtoRequest.setPayload((ProtoRequest) this.message, (Payload) payloadBuilder.build());
    }

    public final void setOptions(OptionsBuilder optionsBuilder) {
        this.ensureMutable();
        ProtoRequest.setOptions((ProtoRequest) this.message, (Options) optionsBuilder.build());
    }

    public final void setCount(int count) {
        this.ensureMutable();
        ProtoRequest.setCount((ProtoRequest) this.message, count);
    }

    public ProtoBuilder(ProtoMessageBase defaultInstance) {
        super(defaultInstance);
    }
}
