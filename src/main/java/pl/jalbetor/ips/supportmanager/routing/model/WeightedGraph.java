/*
 * Directed, edge-weighted graph on vertices 0..V-1, stored as one adjacency list per vertex;
 * DijkstraShortestPaths reads it through V() and adj().
 */
package pl.jalbetor.ips.supportmanager.routing.model;

import java.util.ArrayList;
import java.util.List;

public class WeightedGraph {
	private final int V;
	private int E;
	private List<WeightedEdge>[] adj;
	
	public WeightedGraph(int vertexCount)
	{
		this.V = vertexCount;
		this.E = 0;
		this.adj = new List[vertexCount];
		
		for(int i = 0; i < vertexCount; i ++)
			this.adj[i] = new ArrayList<WeightedEdge>();
	}
	
	/**
	 * Stores the edge only under its from vertex, so it is one-way; a from outside 0..V-1 throws
	 * ArrayIndexOutOfBoundsException. Duplicate edges are kept and each counts in E.
	 */
	public void addEdge(WeightedEdge edge)
	{
		adj[edge.from()].add(edge);
		this.E ++;
	}
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
	    s.append(V + " " + E + "\n");
	    for (int v = 0; v < V; v++) 
	    {
	        s.append(v + ": ");
	        for (WeightedEdge e : adj[v]) 
	        {
	            s.append(e + "  ");
	        }
	        s.append("\n");
	    }
	    return s.toString();
	}

	public int E() {
		return E;
	}
	
	public int V()
	{
		return V;
	}
	
	public Iterable<WeightedEdge> adj(int v)     
	{ return adj[v]; }
}
