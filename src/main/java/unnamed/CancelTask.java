/*
 * A StateTask that fills outgoing messages with answer records and can be canceled. processRequest
 * adds every CLASS_ANY cache entry for the task number, and processWithStack adds a question's
 * answers from the same client cache. Each refresh advances the shared state. releaseResources
 * shuts the client down, and cancel detaches before handing off to the base class.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class CancelTask extends StateTask {

  public CancelTask(JmDnsClient engine, int taskNumber) {
    super(engine, taskNumber);
  }

  @Override
  public final String describe() {
    // A null client gives "Canceler(" followed by an empty name and the closing text.
    return StringUtil.appendStringAndClose(new StringBuilder("Canceler("), client != null ? client.name : "", ")");
  }

  @Override
  public final void refresh() {
    // Advance to the next state; stop once stage 4 is reached.
    if ((state = state.advance()).stage == 4) {
      return;
    }
    this.cancel();
  }

  @Override
  public final OutgoingMessage processRequest(OutgoingMessage message) throws IOException {
    ArrayList answers = client.cache.getEntries(RecordClass.CLASS_ANY, true, taskNumber);
    int size = answers.size();
    for (int i = 0; i < size; i++) {
      // The loop keeps whatever message addAnswer returns and passes it in for the next record.
      message = addAnswer(message, null, (AnswerRecord) answers.get(i));
    }
    return message;
  }

  @Override
  public final OutgoingMessage processWithStack(DnsQuestion question, OutgoingMessage message) throws IOException {
    ArrayList answers = question.getAnswers(RecordClass.CLASS_ANY, taskNumber, client.cache, null);
    int size = answers.size();
    for (int i = 0; i < size; i++) {
      message = addAnswer(message, null, (AnswerRecord) answers.get(i));
    }
    return message;
  }

  @Override
  public final boolean isCancelable() {
    return true;
  }

  @Override
  public final OutgoingMessage createState() {
    return new OutgoingMessage(33792);
  }

  @Override
  public final String stateName() {
    return "canceling";
  }

  @Override
  public final void releaseResources() {
    this.client.shutdown();
  }

  @Override
  public final String toString() {
    StringBuilder answer = new StringBuilder(this.describe());
    answer.append(" state: ").append(state);
    return answer.toString();
  }

  @Override
  public final boolean cancel() {
    detach();
    return super.cancel();
  }

}
