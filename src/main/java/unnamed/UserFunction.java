/*
 * A user-defined function value: its argument names and body statements are fixed at construction,
 * and each call runs the body in a fresh child of the scope captured at creation, not in the
 * caller's scope.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class UserFunction extends BaseFunction {

    public final TypedHolder scope;
    public final ArrayList argNames;
    public final ArrayList body;

    /**
     * Each argument Value is reduced to its name with asName. The body is copied into a new list,
     * so later changes to the passed list do not affect the function.
     */
    public UserFunction(String s, ArrayList args, List body, TypedHolder scope) {
        super(s);
        this.argNames = new ArrayList();
        this.scope = scope;
        if (!args.isEmpty()) {
            for (Object next : args) {
                this.argNames.add(((Value) next).asName());
            }
        }
        this.body = new ArrayList(body);
    }

    @Override
    public final Value call(TypedHolder caller, List args) {
        // Arguments are evaluated in the caller's scope but bound in the child. Missing arguments
        // become UNDEFINED and extra ones are ignored: names (a, b) called with one argument bind
        // a to its value and b to UNDEFINED.
        TypedHolder child = scope.tertiaryChild();
        StillSizeSettings settings = (StillSizeSettings) child.tertiary;

        for (int i = 0; i < argNames.size(); i++) {
            if (i < args.size()) {
                String name = (String) argNames.get(i);
                Value argValue = (Value) args.get(i);
                Value evaluated = ((StillSizeSettings) caller.tertiary).evaluate(caller, argValue);
                child.setUnlessConstant(name, evaluated);
            } else {
                child.setUnlessConstant((String) argNames.get(i), Value.UNDEFINED);
            }
        }

        for (Object next : this.body) {
            Value statement = (Value) next;
            Value result = settings.evaluate(child, statement);
            // A Pending result gets exactly one more evaluation of the same statement. A
            // ReturnValue ends the call with its wrapped value, and running off the end of the
            // body yields UNDEFINED.
            if (result instanceof Pending) {
                result = settings.evaluate(child, statement);
            }
            if (result instanceof ReturnValue) {
                return ((ReturnValue) result).value;
            }
        }

        return Value.UNDEFINED;
    }

    @Override
    public final Value copy() {
        return new UserFunction(this);
    }

    /**
     * Copies the argument and body lists into new lists holding the same elements, and shares the
     * original's scope reference.
     */
    public UserFunction(UserFunction other) {
        super(other.name);
        this.argNames = new ArrayList(other.argNames.size());
        this.argNames.addAll(other.argNames);
        this.body = new ArrayList(other.body.size());
        this.body.addAll(other.body);
        this.scope = other.scope;
    }
}
