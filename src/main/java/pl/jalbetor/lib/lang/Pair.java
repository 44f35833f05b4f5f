/*
 * Immutable holder for two values with null-safe equality, static helpers that project pairs onto
 * one side, and factories for comparators on either side. toString goes through
 * StringUtils.toString, so null parts print as <null> and array parts show their contents.
 */
package pl.jalbetor.lib.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Pair<F,S>
{
	/**
	 * Collects the first elements in iteration order into a new list presized to the input. Null
	 * elements are kept, and the array overloads behave the same way.
	 */
	public static <A,B> List<A> firstList( Collection<Pair<A,B>> list )
	{
		ArrayList<A> alist = new ArrayList<A>( list.size() );
		
		for ( Pair<A,B> p : list )
			alist.add( p.getFirst() );
		
		return alist;
	}

	public static <A,B> List<B> secondList( Collection<Pair<A,B>> list )
	{
		ArrayList<B> blist = new ArrayList<B>( list.size() );
		
		for ( Pair<A,B> p : list )
			blist.add( p.getSecond() );
		
		return blist;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( !( obj instanceof Pair<?,?> ) )
			return false;
		
		Pair<?,?> p = (Pair<?,?>)obj;
		
		// Two null parts match each other; a non-null part is compared with its own equals.
		return ( ( mFirst == null && p.mFirst == null )
				|| ( mFirst != null && mFirst.equals( p.mFirst ) ) )
			&& ( ( mSecond == null && p.mSecond == null )
				|| ( mSecond != null && mSecond.equals( p.mSecond ) ) );
	}

	@Override
	public String toString() {
		return Pair.class.getSimpleName() + "<" + StringUtils.toString( mFirst ) + ", "
				+ StringUtils.toString( mSecond ) + ">";
	}
	
	public static <A,B> List<A> firstList( Pair<A,B>[] list )
	{
		ArrayList<A> alist = new ArrayList<A>( list.length );
		
		for ( Pair<A,B> p : list )
			alist.add( p.getFirst() );
		
		return alist;
	}

	public static <A,B> List<B> secondList( Pair<A,B>[] list )
	{
		ArrayList<B> blist = new ArrayList<B>( list.length );
		
		for ( Pair<A,B> p : list )
			blist.add( p.getSecond() );
		
		return blist;
	}

	/**
	 * Returns a new comparator on each call. The compared parts must be non-null, because
	 * compareTo is called on the first operand directly. The INVERTED variants swap the operands
	 * to sort in descending order.
	 */
	public static final <A extends Comparable<? super A>,B> Comparator<Pair<A,B>> FIRST_COMPARATOR() {
		return new Comparator<Pair<A,B>>() {
			@Override
			public int compare( Pair<A,B> obj1, Pair<A,B> obj2 ) {
				return obj1.getFirst().compareTo( obj2.getFirst() );
			}
		};
	}
	
	public static final <A extends Comparable<? super A>,B> Comparator<Pair<A,B>> FIRST_INVERTED_COMPARATOR() {
		return new Comparator<Pair<A,B>>() {
			@Override
			public int compare( Pair<A,B> obj1, Pair<A,B> obj2 ) {
				return obj2.getFirst().compareTo( obj1.getFirst() );
			}
		};
	}

	public static final <A,B extends Comparable<? super B>> Comparator<Pair<A,B>> SECOND_COMPARATOR() {
		return new Comparator<Pair<A,B>>() {
			@Override
			public int compare( Pair<A,B> obj1, Pair<A,B> obj2 ) {
				return obj1.getSecond().compareTo( obj2.getSecond() );
			}
		};
	}

	public static final <A,B extends Comparable<? super B>> Comparator<Pair<A,B>> SECOND_INVERTED_COMPARATOR() {
		return new Comparator<Pair<A,B>>() {
			@Override
			public int compare( Pair<A,B> obj1, Pair<A,B> obj2 ) {
				return obj2.getSecond().compareTo( obj1.getSecond() );
			}
		};
	}

	
	/**
	 * Lets the compiler infer A and B from the arguments.
	 */
	public static <A,B> Pair<A,B> create( A first, B second )
	{
		return new Pair<A,B>( first, second );
	}


	private final F mFirst;
	private final S mSecond;
	
	public Pair( F first, S second )
	{
		mFirst = first;
		mSecond = second;
	}
	
	public F getFirst()
	{
		return mFirst;
	}
	
	public S getSecond()
	{
		return mSecond;
	}

	@Override
	public int hashCode() {
		// XOR of the two part hashes, with 0 for null, so pairs that are equal under equals get
		// equal hashes.
		return ( mFirst == null ? 0 : mFirst.hashCode() ) ^ ( mSecond == null ? 0 : mSecond.hashCode() );
	}

}
