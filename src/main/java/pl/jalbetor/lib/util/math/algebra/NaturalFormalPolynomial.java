/*
 * A polynomial with int coefficients, stored as a map from Monomial to coefficient. Addition
 * reuses Monomial.add and subtraction uses a mirror helper, and both remove terms that cancel to
 * zero. Multiplication pairs every term with every other, merging equal monomials as it
 * accumulates. Each operation builds a new map, and printing renders an empty polynomial as 0.
 */
package pl.jalbetor.lib.util.math.algebra;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class that represents polynomial with integer coefficients
 * 
 * <p>
 * For example the monomial {a: 1, b: 1} means <code>a * b</code>
 * </p>
 * 
 * <p>
 * polynomial can be represented in form:
 * </p>
 * 
 * <pre>
 * ax^2 + by^3 + cz^4 + ...
 * </pre>
 * 
 * <p>
 * where <code>a, b, c, ...</code> are numbers and <code>x, y, z, ...</code> are
 * variables
 * </p>
 * 
 * 
 * @param <T>
 *            the type of monomial variables
 */
public class NaturalFormalPolynomial<T> implements Ring<NaturalFormalPolynomial<T>> {

    /**
     * The empty monomial is the constant term, and an empty map is the zero polynomial.
     */
    private final Map<Monomial<T>, Integer> mPolynomialMap;

    private static final String MUL = "";
    private static final String ADD = "+";
    private static final String SUB = "-";

    public NaturalFormalPolynomial(Monomial<T> monomial, int coefficient) {
        mPolynomialMap = new HashMap<>();
        // The coefficient is stored even when it is 0, so such a polynomial is not isEmpty().
        mPolynomialMap.put(monomial, coefficient);
    }

    public NaturalFormalPolynomial(T variable, int degree, int coefficient) {
        this(new Monomial<>(variable, degree), coefficient);
    }

    public NaturalFormalPolynomial(T variable, int degree) {
        this(variable, degree, 1);
    }

    /**
     * The variables multiply into one monomial with coefficient 1, so (x, x, y) is x^2y.
     */
    public NaturalFormalPolynomial(T... variables) {
        this(1, variables);
    }

    public NaturalFormalPolynomial(int coefficient, T... variables) {
        this(new Monomial<>(variables), coefficient);
    }

    public NaturalFormalPolynomial() {
        mPolynomialMap = new HashMap<>();
    }

    private NaturalFormalPolynomial(Map<Monomial<T>, Integer> polynomialMap) {
        mPolynomialMap = polynomialMap;
    }

    public boolean isEmpty() {
    	return mPolynomialMap.isEmpty();
    }
    
    public int getCoefficient(Monomial<T> monomial) {
        Integer coefficient = mPolynomialMap.get(monomial);
        return coefficient == null ? 0 : coefficient;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        addStringRepresentation(null, result, ADD, SUB, MUL);
        return result.toString();
    }
    
    public void addStringRepresentation(Comparator<T> c, StringBuilder result, String add, String sub, String mul) {
    	addStringRepresentation(c, mPolynomialMap, result, add, sub, mul);
    }

    private static <T> void addStringRepresentation(Comparator<T> c, Map<Monomial<T>, Integer> polynomialMap, StringBuilder result,
            String add, String sub, String mul) {

    	Map<Monomial<T>, Integer> map = polynomialMap;
    	// The monomial comparator sorts terms by degree, so lower-degree terms print first.
    	if(c != null) {
	    	// sort map
	    	Comparator<Monomial<T>> mc = Monomial.createComparator(c);
	    	map = new TreeMap<>(mc);
	    	map.putAll(polynomialMap);
    	}
    	
        boolean isFirst = true;
        for (Map.Entry<Monomial<T>, Integer> entry : map.entrySet()) {
            Monomial<T> monomial = entry.getKey();
            int coefficient = entry.getValue();
            boolean isNotFirst = false;
            if (isFirst) {
                isFirst = false;
                // A first term gets no leading +. A constant term, or any non-negative coefficient
                // other than 1, prints whole. A coefficient of 1 is implied, and a negative one
                // prints sub plus its magnitude unless it is -1.
                if (monomial.isEmpty() || (coefficient >= 0 && coefficient != 1)) {
                    result.append(coefficient);
                    isNotFirst = true;
                } else if (coefficient < 0) {
                    result.append(sub);
                    if (coefficient != -1) {
                        result.append(-coefficient);
                        isNotFirst = true;
                    }
                }
            } else if (coefficient < 0) {
                result.append(sub);
                if (coefficient != -1 || monomial.isEmpty()) {
                    result.append(-coefficient);
                    isNotFirst = true;
                }
            } else {
                result.append(add);
                if (coefficient != 1 || monomial.isEmpty()) {
                    result.append(coefficient);
                    isNotFirst = true;
                }
            }
            // isNotFirst is true only after a number, so with mul "*" the coefficient 3 and
            // variable x print as 3*x.
            if(c == null) {
            	monomial.addStringRepresentation(result, mul, isNotFirst);
            } else {
            	monomial.addStringRepresentation(c, result, mul, isNotFirst);
            }
        }
        if (isFirst) {
            result.append(0);
        }
    }
    
    @SuppressWarnings("unchecked")
	public static <T> NaturalFormalPolynomial<T> getZero() {
    	return (NaturalFormalPolynomial<T>) new NaturalFormalPolynomial<T>();
    }

    @Override
    public NaturalFormalPolynomial<T> add(NaturalFormalPolynomial<T> np) {
        // Coefficient maps merge like exponents: (2x + 1) + (-2x) leaves only the constant 1.
        return new NaturalFormalPolynomial<>(Monomial.add(mPolynomialMap, np.mPolynomialMap));
    }

    @Override
    public NaturalFormalPolynomial<T> negate() {
        Map<Monomial<T>, Integer> map = new HashMap<>();
        for (Map.Entry<Monomial<T>, Integer> entry : mPolynomialMap.entrySet()) {
            map.put(entry.getKey(), -entry.getValue());
        }
        return new NaturalFormalPolynomial<>(map);
    }

    /**
     * Matching keys subtract and vanish at 0, and keys found only in b enter negated: {x: 2, 1: 1}
     * minus {x: 2} gives {1: 1}.
     */
    private static <W> Map<W, Integer> sub(Map<W, Integer> a, Map<W, Integer> b) {
        Map<W, Integer> result = new HashMap<>(a);
        for (Map.Entry<W, Integer> entry : b.entrySet()) {
            W key = entry.getKey();
            Integer value = result.get(key);
            if (value != null) {
                int newValue = value - entry.getValue();
                if (newValue != 0) {
                    result.put(key, newValue);
                } else {
                    result.remove(key);
                }
            } else {
                result.put(key, -entry.getValue());
            }
        }
        return result;
    }

    @Override
    public NaturalFormalPolynomial<T> sub(NaturalFormalPolynomial<T> np) {
        return new NaturalFormalPolynomial<>(sub(mPolynomialMap, np.mPolynomialMap));
    }

    @Override
    public NaturalFormalPolynomial<T> mul(NaturalFormalPolynomial<T> np) {
        Map<Monomial<T>, Integer> newPolynomialMap = new HashMap<Monomial<T>, Integer>();

        for (Map.Entry<Monomial<T>, Integer> npe : np.mPolynomialMap.entrySet()) {
            Monomial<T> npKey = npe.getKey();
            for (Map.Entry<Monomial<T>, Integer> e : mPolynomialMap.entrySet()) {
                Monomial<T> monomial = npKey.mul(e.getKey());
                int coefficient = npe.getValue() * e.getValue();
                // Equal products are summed as they arrive and dropped when they cancel: in
                // (x+1)(x-1) the x terms cancel, leaving x^2-1.
                Integer prevCoefficient = newPolynomialMap.get(monomial);
                if (prevCoefficient != null) {
                    coefficient += prevCoefficient;
                    if (coefficient != 0) {
                        newPolynomialMap.put(monomial, coefficient);
                    } else {
                        newPolynomialMap.remove(monomial);
                    }
                } else {
                    newPolynomialMap.put(monomial, coefficient);
                }
            }
        }
        return new NaturalFormalPolynomial<T>(newPolynomialMap);
    }
}
