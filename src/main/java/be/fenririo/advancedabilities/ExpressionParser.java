/*
 * Turns an expression into postfix order with a stack-based operator pass, and holds a
 * character-wise XOR routine for encoded text. toPostfix pulls tokens from a Tokenizer built on
 * all five arguments and routes each by its getPriority code between an output list and an
 * operator stack. Operands go straight out, operators wait on the stack until one that binds no
 * tighter arrives, and grouping tokens bracket what is on the stack.
 */
package be.fenririo.advancedabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ExpressionParser {
   /**
    * Casts the argument to String, so any other type fails with ClassCastException; an empty
    * string gives an empty result.
    */
   public static String decrypt(Object encoded) {
      int unusedKey = 5 << 4 ^ 4 << 1;
      String text;
      int length = (text = (String)encoded).length();
      char[] chars = new char[length];
      int secondKey = 5 << 4 ^ 2 << 1;
      int firstKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
      int index = length - 1;

      // walks back from the last character, alternating the two keys
      while(index >= 0) {
         // The last character always takes firstKey and the one before it secondKey, so for length
         // 3 the indexes 2, 1, 0 use first, second, first; the break keeps odd lengths from
         // reading index -1.
         chars[index] = (char)(text.charAt(index) ^ firstKey);
         index--;
         if (index < 0) {
            break;
         }

         chars[index] = (char)(text.charAt(index) ^ secondKey);
         index--;
      }

      return new String(chars);
   }

   public static AbstractOrdered[] toPostfix(String expression, Map<String, NamedOption> options, Map<String, MathOperator> abilities, Set<String> names, boolean enabled) {
      Stack operators = new Stack();
      List output = new ArrayList();
      Tokenizer tokenizer = new Tokenizer(expression, options, abilities, names, enabled);

      while(tokenizer.hasNext()) {
         AbstractOrdered token;
         switch((token = tokenizer.nextToken()).getPriority()) {
         case 1:
         case 6:
            output.add(token);
            break;
         case 2:
            // A lower cooldown on the current token, or an equal one when its target isEnabled,
            // sends the top operator to output first: current 2 against top 3 pops, while 3
            // against 3 pops only if enabled.
            while(!operators.empty() && ((AbstractOrdered)operators.peek()).getPriority() == 2) {
               OperatorToken current = (OperatorToken)token;
               OperatorToken top = (OperatorToken)operators.peek();
               // A one-operand token never pops a two-operand one, so it stays above it and is
               // emitted first.
               if (current.getTarget().getOperandCount() == 1 && top.getTarget().getOperandCount() == 2) {
                  break;
               }

               if (current.getTarget().isEnabled() && current.getTarget().getCooldown() <= top.getTarget().getCooldown() || current.getTarget().getCooldown() < top.getTarget().getCooldown()) {
                  output.add(operators.pop());
                  continue;
               }

               break;
            }

            operators.push(token);
            break;
         case 3:
            operators.add(token);
            break;
         case 4:
            operators.push(token);
            break;
         case 5:
            // Needs a priority-4 token below; with none the stack runs empty and peek throws
            // EmptyStackException.
            while(((AbstractOrdered)operators.peek()).getPriority() != 4) {
               output.add(operators.pop());
            }

            operators.pop();
            // A priority-3 token directly under the opener is emitted right after the group that
            // follows it.
            if (!operators.isEmpty() && ((AbstractOrdered)operators.peek()).getPriority() == 3) {
               output.add(operators.pop());
            }
            break;
         case 7:
            while(!operators.empty() && ((AbstractOrdered)operators.peek()).getPriority() != 4) {
               output.add(operators.pop());
            }

            // Priority 7 flushes the current group but keeps its opener, and fails when no opener
            // is on the stack.
            if (operators.empty() || ((AbstractOrdered)operators.peek()).getPriority() != 4) {
               throw new IllegalArgumentException(AbilityArguments.decode(""));
            }
            break;
         default:
            throw new IllegalArgumentException(PotionUtil.decode(""));
         }
      }

      while(!operators.empty()) {
         AbstractOrdered remaining;
         // An opener still on the stack here means an unclosed group, which is rejected.
         if ((remaining = (AbstractOrdered)operators.pop()).getPriority() == 5 || remaining.getPriority() == 4) {
            throw new IllegalArgumentException(AbilityArguments.decode(""));
         }

         output.add(remaining);
      }

      return (AbstractOrdered[])((AbstractOrdered[])output.toArray(new AbstractOrdered[output.size()]));
   }
}
