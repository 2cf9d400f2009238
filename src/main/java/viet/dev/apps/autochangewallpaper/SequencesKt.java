/*
 * Helpers that build sequences: asSequence presents an existing iterator as a sequence,
 * generateSequence builds one from a supplier, and both results pass through wrapSequence.
 * invokeWithArg forwards to invokeIgnoringArg, which rejects a null argument and then calls the
 * supplier without it.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Iterator;

public abstract class SequencesKt extends SequenceSupport {
   public static Object invokeWithArg(SupplierFunction $tmp0,
      Object p0) {
      return invokeIgnoringArg($tmp0, p0);
   }

   public static final Object invokeIgnoringArg(SupplierFunction function, Object it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return function.invoke();
   }

   public static final IterableSequence asSequence(Iterator iterator) {
      Intrinsics.checkNotNullParameter(iterator, "<this>");
      return wrapSequence(new IterableSequence() {
         @Override
         public Iterator iterator() {
            // Every call returns the same iterator object, so a second pass continues where the
            // first stopped.
            return iterator;
         }
      });
   }

   public static final IterableSequence wrapSequence(IterableSequence $this$wrapSequence) {
      Intrinsics.checkNotNullParameter($this$wrapSequence, "<this>");
      // An input that is already a ConstrainedSequence is returned as is, so repeated wrapping
      // adds no layers.
      return (IterableSequence)($this$wrapSequence instanceof ConstrainedSequence?$this$wrapSequence:new ConstrainedSequence($this$wrapSequence));
   }

   public static final IterableSequence emptySequence() {
      return EmptySequence.INSTANCE;
   }

   public static final IterableSequence generateSequence(SupplierFunction nextFunction) {
      Intrinsics.checkNotNullParameter(nextFunction, "nextFunction");
      return wrapSequence((IterableSequence)(new GeneratorSequence(nextFunction, new NextFunctionWrapper(nextFunction))));
   }
}
