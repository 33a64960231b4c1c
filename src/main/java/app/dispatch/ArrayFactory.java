/*
 * Int-argument factory whose result comes from ExternalEmbedder.c when built with code 0 and from
 * ExternalEmbedder.b for any other code.
 */
package app.dispatch;

import java.util.function.IntFunction;

import org.apache.tika.embedder.ExternalEmbedder;

public final class ArrayFactory implements IntFunction {
    public final int disambiguation;

    public ArrayFactory(int i) {
        this.disambiguation = i;
    }

    @Override
    public final Object apply(int i) {
        switch (this.disambiguation) {
            case 0:
                return ExternalEmbedder.c(i);
            default:
                return ExternalEmbedder.b(i);
        }
    }
}
