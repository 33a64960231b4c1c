/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element plus, in left,
 * everything added before it, and the chain ends in a plain Element. Lookups walk from the newest
 * element leftwards, fold visits the oldest element first, and equality compares element sets
 * regardless of order.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    val element: Element,
    val left: CoroutineContext,
) : CoroutineContext, Serializable {

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) {
            this
        } else {
            // Each added element first removes any element with the same key, then becomes the
            // newest node; for example, [A, B] plus B2 sharing B's key gives [A, B2].
            context.fold<CoroutineContext>(this) { acc, element ->
                // Элемент с тем же ключом заменяется новым
                val removed = acc.minusKey(element.key)
                if (removed === EmptyCoroutineContext) element else CombinedContext(element, removed)
            }
        }

    /**
     * Left is folded first, so elements are visited from oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation.invoke(
            left.fold(initial, operation),
            element
        )


    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            val found = cur.element.get(key)
            if (found != null) {
                return found
            }
            val next = cur.left
            if (next !is CombinedContext) {
                return next.get(key)
            }
            cur = next
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        if (element.get(key) != null) {
            return left
        }
        val newLeft = left.minusKey(key)
        // Returning the same instance when the key is absent avoids rebuilding unchanged chains.
        if (newLeft === left) {
            return this
        } else if (newLeft === EmptyCoroutineContext) {
            return element
        } else {
            return CombinedContext(element, newLeft)
        }
    }

    // Число элементов в цепочке
    private fun size(): Int {
        var cur = this
        // Counting starts at 2 because the innermost node's left is itself an element.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // Каждый элемент [context] присутствует в этом контексте
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (get(cur.element.key) != cur.element) {
                return false
            }
            val next = cur.left
            if (next !is CombinedContext) {
                // The tail of a chain is always a single Element, so this cast holds.
                next as Element
                return get(next.key) == next
            }
            cur = next
        }
    }


    override fun equals(other: Any?): Boolean =
        if (this === other) true else other is CombinedContext && other.size() == size() && other.containsAll(
            this
        )

    /**
     * Recursively summing element hashes keeps the hash independent of order, which matches
     * equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc: String, element: Element -> if (acc.isEmpty()) "$element" else "$acc, $element" } + "]"
}
