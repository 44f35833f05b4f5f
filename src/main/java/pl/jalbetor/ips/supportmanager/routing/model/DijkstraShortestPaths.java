/*
 * Runs Dijkstra's algorithm from source inside the constructor, filling distTo and edgeTo; distTo,
 * hasPathTo and pathTo then only read those arrays. relax keeps at most one queue entry per vertex
 * by swapping it for a new one whenever a shorter route is found.
 */
package pl.jalbetor.ips.supportmanager.routing.model;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.PriorityQueue;
import java.util.Queue;

import lombok.EqualsAndHashCode;

public class DijkstraShortestPaths {
	private WeightedEdge[] edgeTo;
	private double[] distTo;
	private Queue<VertexWithDistance> priorityQueue;

	public DijkstraShortestPaths(WeightedGraph graph, int source)
	{
		edgeTo = new WeightedEdge[graph.V()];
		distTo = new double[graph.V()];
		priorityQueue = new PriorityQueue<VertexWithDistance>(graph.V());
		
		for(int i = 0; i < graph.V(); i ++)
			distTo[i] = Double.POSITIVE_INFINITY;
		distTo[source] = 0;
		priorityQueue.add(new VertexWithDistance(source, 0));
		
		while(!priorityQueue.isEmpty())
		{
			int vertex = priorityQueue.poll().v;
			for(WeightedEdge edge: graph.adj(vertex))
			{
				relax(edge);
			}
		}
	}

	private void relax(WeightedEdge edge) {
		int from = edge.from();
		int to = edge.to();
		if(distTo[to] > (distTo[from] + edge.weight()))
		{
			// Removal matches on the vertex and its old distance, so it must come before the
			// update below; a vertex not yet queued matches nothing.
			priorityQueue.remove(new VertexWithDistance(to, distTo[to]));
			distTo[to] = distTo[from] + edge.weight();
			edgeTo[to] = edge;
			priorityQueue.add(new VertexWithDistance(to, distTo[to]));
		}
	}

	public Iterable<WeightedEdge> pathTo(int vertex)
	{
		if (!hasPathTo(vertex))
			return null;
		Deque<WeightedEdge> path = new ArrayDeque<WeightedEdge>();
        // Each edge is pushed while walking back towards the source, so iteration runs source
        // first: edges 0->1 and 1->2 give 0->1, 1->2 for vertex 2. The source itself gets an empty
        // path.
        for (WeightedEdge e = edgeTo[vertex]; e != null; e = edgeTo[e.from()])
        {
            path.push(e);
        }
        return path;
	}

	public double distTo(int vertex)
	{
		return distTo[vertex];
	}

	public boolean hasPathTo(int vertex)
	{
        return distTo[vertex] < Double.POSITIVE_INFINITY;
	}

	/**
	 * Equality on both fields lets relax remove an exact entry, while ordering on distance alone
	 * makes poll return the nearest vertex.
	 */
	@EqualsAndHashCode
	private static class VertexWithDistance implements Comparable<VertexWithDistance>, Serializable {

		private static final long serialVersionUID = 1L;
		
		int v;
		double distance;
		
		VertexWithDistance(int v, double distance)
		{
			this.v = v;
			this.distance = distance;
		}

		@Override
		public int compareTo(VertexWithDistance o) {
			return Double.compare(this.distance, o.distance);
		}
	}

}
