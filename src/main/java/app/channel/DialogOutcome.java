package app.channel;

/**
 * Outcome of an interactive read such as the clipboard overlay: either {@link Success} or
 * {@link Failed}. BoolResultAdapter kinds 9 and 17 turn it into the reply map.
 */
public abstract class DialogOutcome {
}
