package be.fenririo.advancedabilities;

import be.fenririo.api.advancedabilities.economy.EconomyHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Represents a mathematical expression that can be evaluated
 * to a numerical value. Expressions can contain variables, operators and functions.
 */
public class Expression {

    //used variables in this expression, initially the defaults
    private final Map<String, Double> variables;

    //compiled expression form
    private final AbstractOrdered[] tokens;
    private final Set<String> reservedNames;
    
    
    /**
     * Evaluate this expression.
     * @see #setVariable(String, double) 
     * @return the result of the expression
     */
    public double getValue() {
        final DoubleStack stack = new DoubleStack();
        for(final AbstractOrdered token:this.tokens) {
            //kind of switch/case on type
            if(token.getPriority() == 1) {   //<editor-fold defaultstate="collapsed" desc="initialized token">
                final NumberValue number = (NumberValue)token;
                stack.push(number.getValue());   //</editor-fold>
            } else if(token.getPriority() == 6) {    //<editor-fold defaultstate="collapsed" desc="variable token">
                final VariableToken variable = (VariableToken)token;
                final String name = variable.getName();
                final Double value = this.variables.get(name);
                if(value == null) {
                    throw new IllegalArgumentException(EconomyHook.resolveText("") + name + MessageKeys.resolveText(""));
                }
                stack.push(value.doubleValue());    //</editor-fold>
            } else if(token.getPriority() == 2) {    //<editor-fold defaultstate="collapsed" desc="operator token">
                final OperatorToken operatorToken = (OperatorToken)token;
                //apply it
                if(stack.size() < operatorToken.getTarget().getOperandCount()) {
                    throw new IllegalArgumentException(EconomyHook.resolveText("") + operatorToken.getTarget().getName() + MessageKeys.resolveText(""));
                }
                if(operatorToken.getTarget().getOperandCount() == 2) {
                    final double rightArg = stack.pop();
                    final double leftArg = stack.pop();
                    stack.push(operatorToken.getTarget().calculate(leftArg, rightArg));
                } else if(operatorToken.getTarget().getOperandCount() == 1) {
                    final double arg = stack.pop();
                    stack.push(operatorToken.getTarget().calculate(arg));
                }    //</editor-fold>
            } else if(token.getPriority() == 3) {   //<editor-fold defaultstate="collapsed" desc="function token">
                final FunctionCallToken functionToken = (FunctionCallToken)token;
                final int expectedArgCount = functionToken.getFunction().getLevel();
                if(stack.size() < expectedArgCount) {
                    throw new IllegalArgumentException(EconomyHook.resolveText("") + functionToken.getFunction().getName() + MessageKeys.resolveText(""));
                }
                final double[] args = new double[expectedArgCount];
                for(int j = expectedArgCount - 1; j >= 0; j--) {
                    args[j] = stack.pop();
                }
                stack.push(functionToken.getFunction().evaluate(args));    //</editor-fold>
            }
        }
        if(stack.size() > 1) {
            throw new IllegalArgumentException(EconomyHook.resolveText(""));
        }
        return stack.pop();
    }
    
    /**
     * Evaluate this expression asynchronously. This is done by firing the evaluation
     * on the provided ExecutorService.
     * @param executor the service that should handle evaluation
     * @return a Future returning the result of the expression after calling it's {@link Future#get() } method
     * @see #evaluate() 
     */
    public Future<Double> evaluateAsync(ExecutorService executor) {
        return executor.submit(() -> Expression.this.getValue());
    }
    
    /**
     * Get the set of variables. This set is not backed by any map.
     * @return a set of variables
     */
    public Set<String> getVariables() {
        Set<String> vars = new HashSet<>();
        for(AbstractOrdered token:this.tokens) {
            if(token.getPriority() == 6) {
                vars.add(((VariableToken)token).getName());
            }
        }
        return vars;
    }
    
  
   
    /**
     * Throws an exception if the name is one of the reserved names
     * or the name of a known function.
     * @param name the name to check
     */
    private void checkNotReserved(String name) {
        if(this.reservedNames.contains(name) || MathFunctions.fromName(name) != null) {
            throw new IllegalArgumentException(EconomyHook.resolveText("") + name + MessageKeys.resolveText(""));
        }
    }
    /**
     * Convenience method. This will validate this expression, making sure all variables are set
     * and the number of arguments is valid.
     * @return a CheckResult
     */
    public CheckResult validate() {
        return this.validate(true);
    }    

    
   
    
    /**
     * Creates an expression
     * @param tokens the expression's tokens
     * @param reservedNames names that cannot be used by variables
     */
    public Expression(AbstractOrdered[] tokens, Set<String> reservedNames) {
        this.tokens = tokens;
        this.variables = createDefaults();
        this.reservedNames = reservedNames;
    }
    /**
     * Creates a new expression, given a set of tokens.
     * @param tokens all tokens that were parsed, in the correct parsing (evaluation) order
     */
    public Expression(AbstractOrdered[] tokens) {
        this.tokens = tokens;
        this.variables = createDefaults();
        this.reservedNames = Collections.emptySet();
    }
    /**
     * Validate this expression.
     * @param checkVariables whether or not to check for variables that are unknown
     *        before checking the number of arguments.
     * @return a CheckResult
     */
    public CheckResult validate(boolean checkVariables) {
        final List<String> errors = new ArrayList<>(0);
        //check that we have the variables
        if(checkVariables) {
            for(final AbstractOrdered token:tokens) {
                if(token.getPriority() == 6) {    //<editor-fold defaultstate="collapsed" desc="variable token">
                    final VariableToken variableToken = (VariableToken) token;
                    final String name = variableToken.getName();
                    if(!variables.containsKey(name)) {
                        errors.add(EconomyHook.resolveText("") + name + MessageKeys.resolveText(""));
                    }    //</editor-fold>
                }
            }
        }
        int numberOnStack = 0;
        for(final AbstractOrdered token:this.tokens) {
            switch (token.getPriority()) {
                case 1:
                case 6:
                    //1 if constant or variable, which means it puts one element on the stack
                    numberOnStack++;
                    break;
                case 2:     //<editor-fold defaultstate="collapsed" desc="operator token">
                    final OperatorToken operatorToken = (OperatorToken)token;
                    if(operatorToken.getTarget().getOperandCount() == 2) {
                        //this is a binary operator
                        //it takes 2 elements from the stack, and pushes one back so effectively it takes 1
                        numberOnStack--;
                    }
                    break;
                    //</editor-fold>
                case 3:     //<editor-fold defaultstate="collapsed" desc="function token">
                    final FunctionCallToken functionToken = (FunctionCallToken) token;
                    final NamedOption function = functionToken.getFunction();
                    final int argsNeeded = function.getLevel(); 
                    if(argsNeeded > numberOnStack) {
                        errors.add(EconomyHook.resolveText("") + function.getName() + MessageKeys.resolveText(""));
                    }
                    if(argsNeeded > 1) {
                        //2 or more parameters:
                        //so for example if 3 arguments are expected, we can replace the most recent 3 elements with a single element,
                        //which the result of the function call is, so effectively replace x elements with 1 element.
                        numberOnStack -= argsNeeded - 1;
                    } else if(argsNeeded == 0) {
                        //puts one element on the stack
                        numberOnStack++;
                    } else {
                        //else argsNeeded == 1 and the element the function is called on is replaced by it's result,
                        //so the effective number on the stack is the same.
                    }
                    break;
                    //</editor-fold>
            }
            if(numberOnStack < 1) {
                //not enough arguments on the stack
                errors.add(EconomyHook.resolveText(""));
                return new CheckResult(false, errors);
            }
        }
        if(numberOnStack > 1) {
            errors.add(MessageKeys.resolveText(""));
        }
        if(errors.size() == 0) {
            return CheckResult.ALLOWED;
        }
        return new CheckResult(false, errors);
    }
    

    /**
     * Creates the map of default variables.
     * @return the default variables
     */
    private static Map<String, Double> createDefaults() {
        final Map<String, Double> map = new HashMap<>(4);
        map.put(EconomyHook.resolveText(""), Math.PI);
        map.put(MessageKeys.resolveText(""), Math.PI);
        map.put(EconomyHook.resolveText(""), 1.61803398874);
        map.put(MessageKeys.resolveText(""), Math.E);
        return map;
    }
    
    
    
 


    public static String unscramble(final Object value) {
        return (String) value;
    }

    // decodes a string using the caller's class and method name as key
    public static String resolveText(Object encoded){
StackTraceElement element = new LinkageError().getStackTrace()[1];
String link = new StringBuffer(element.getClassName()).append(element.getMethodName()).toString();
String msg = (String) encoded;
int xorLevel = link.length() - 1;
char[] xored = new char[msg.length()];
int xa = 4 << 4 ^ (3 << 2 ^ 3);
int xb = 5 << 3 ^ 4;
int loop = xorLevel;
for (int i = msg.length() - 1; i >= 0; ) {
xored[i] = (char) (xb ^ (msg.charAt(i) ^ link.charAt(loop)));
i--;
if (i < 0){
break;
}
xored[i] = (char) (xa ^ (msg.charAt(i) ^ link.charAt(loop)));
i--;
loop--;
if (loop < 0){
loop = xorLevel;
}}
return new String(xored);}
/**
 * Copy constructor
 * @param other the expression to copy
 */
public Expression(Expression other) {
    this.tokens = Arrays.copyOf(other.tokens, other.tokens.length);
    this.variables = new HashMap<>();
    this.variables.putAll(other.variables);
    this.reservedNames = new HashSet<>(other.reservedNames);
}
/**
 * Set a variable value.
 * @param name the variable name
 * @param value the variable value
 * @return the expression, for chaining
 */
public Expression setVariable(String name, double value) {
    this.checkNotReserved(name);    
    this.variables.put(name, value);
    return this;
}

/**
 * Set multiple variables in one go.
 * @param variables a map containing all the variables, where the key is the name
 * and the value the variable's value. All variables are bound to the values in the map.
 * @return the expression (for chaining)
 */
public Expression setVariables(Map<String, Double> variables) {
    for(final Map.Entry<String, Double> v:variables.entrySet()) {
        this.setVariable(v.getKey(), v.getValue());
    }
    return this;
}
}
