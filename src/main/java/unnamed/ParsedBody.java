package unnamed;

/**
 * A message body that a BodyParser read.
 */
public class ParsedBody {
}
