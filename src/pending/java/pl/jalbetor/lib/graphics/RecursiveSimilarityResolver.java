package pl.jalbetor.lib.graphics;

// DIVIDE BY ZERO :) 
// we must not allow to map every source point to one point of target (which means, 
// that recurrent update of the single value will fail), but also we should avoid 
// having NaNs because of division by zero. So here are our dividers tweaked to 0.

public class RecursiveSimilarityResolver {

	/**
	 * Variance or R at or below this counts as zero, so points that all share one source position
	 * give a finite transform instead of NaN.
	 */
	private static final double NEAR_ZERO = 1e-12;
	
	/**
	 * Weighted running sums; every resolve divides them by mSumWeights, so only their ratios
	 * matter.
	 */
	private double mSumSx = 0;
	private double mSumSy = 0;
	private double mSumTx = 0;
	private double mSumTy = 0;
	private double mSumSxTxSyTy = 0;
	private double mSumSxTySyTx = 0;
	private double mSumSxSxSySy = 0;
	private double mSumWeights = 0;
	
	public void clear() {
		mSumSx = 0;
		mSumSy = 0;
		mSumTx = 0;
		mSumTy = 0;
		mSumSxTxSyTy = 0;
		mSumSxTySyTx = 0;
		mSumSxSxSySy = 0;
		mSumWeights = 0;
	}
	
	/**
	 * Scaling every sum by one factor leaves the resolve results unchanged until new points
	 * arrive. A factor below 1 makes earlier points count less against later ones, and 0 acts like
	 * clear.
	 */
	public void multiplyWeights(double weight) {
		mSumSx *= weight;
		mSumSy *= weight;
		mSumTx *= weight;		
		mSumTy *= weight;
		mSumSxTxSyTy *= weight;
		mSumSxTySyTx *= weight;
		mSumSxSxSySy *= weight;
		mSumWeights *= weight;
	}
	
	public void addPoints(double sx, double sy, double tx, double ty, double weight) {
		//sum and weights
		mSumSx += weight * sx;
		mSumSy += weight * sy;
		mSumTx += weight * tx;
		mSumTy += weight * ty;
		mSumSxTxSyTy += weight * (sx*tx + sy*ty);
		mSumSxTySyTx += weight * (sx*ty - sy*tx);
		mSumSxSxSySy += weight * (sx*sx + sy*sy);
		
		mSumWeights += weight;
	}
	
	/**
	 * Weighted least-squares fit of x' = a*x - b*y + c, y' = b*x + a*y + f. Example: sources
	 * (0,0),(1,0) to targets (0,0),(0,2), weight 1, give a = 0, b = 2, c = f = 0: a quarter turn
	 * with scale 2.
	 */
	public Similarity resolve() {
		//check if we should set the default value for this transform
		if (mSumWeights == 0)
			return Similarity.IDENTITY;
		
		double a,b,c,d,e,f;
		
		final double mux = mSumSx / mSumWeights, muy = mSumSy / mSumWeights;
		final double muX = mSumTx / mSumWeights, muY = mSumTy / mSumWeights;
		final double sigma_x_sq = (mSumSxSxSySy / mSumWeights) - (mux*mux + muy*muy);
		
		// DIVIDE BY ZERO :) 
		// we must not allow to map every source point to one point of target (which means, 
		// that recurrent update of the single value will fail), but also we should avoid 
		// having NaNs because of division by zero. So here are our dividers tweaked to 0.
		if (Math.abs(sigma_x_sq) <= NEAR_ZERO) {
			a = 1;	b = 0;	
		} else {
			final double AA = (mSumSxTySyTx / mSumWeights) - mux*muY + muy*muX;
			final double AB = (mSumSxTxSyTy / mSumWeights) - mux*muX - muy*muY;
			a = AB / sigma_x_sq;	b = AA / sigma_x_sq;
		}
		// c and f make the source mean land exactly on the target mean.
		c = muX - a * mux + b * muy;
		d = b; e = a;	f = muY - d * mux - e * muy;
		
		return new Similarity(new double[]{a, -b, c, d, e, f});		
	}
	
	/**
	 * Rotation is fixed; scale is the fit projected onto that direction, kept non-negative by abs.
	 */
	public Similarity resolveKnownRotation(double rot) {
		// With no points, returns a default built from rot without dividing by zero.
		if (mSumWeights == 0)
			return new Similarity(0, 0, 1, rot, false);
		
		double a,b,c,d,e,f;
		
		final double mux = mSumSx / mSumWeights, muy = mSumSy / mSumWeights;
		final double muX = mSumTx / mSumWeights, muY = mSumTy / mSumWeights;
		double c0 = Math.cos(rot), s0 = Math.sin(rot);
		
		final double sigma_x_sq = (mSumSxSxSySy / mSumWeights) - (mux*mux + muy*muy);
		double alpha;
		
		// DIVIDE BY ZERO :) 
		// we must not allow to map every source point to one point of target (which means, 
		// that recurrent update of the single value will fail), but also we should avoid 
		// having NaNs because of division by zero. So here are our dividers tweaked to 0.
		if (Math.abs(sigma_x_sq) <= NEAR_ZERO) {
			//only determine translation when dividing by zero
			alpha = 1;	
		} else {
			final double AA = (mSumSxTySyTx / mSumWeights) - mux*muY + muy*muX;
			final double AB = (mSumSxTxSyTy / mSumWeights) - mux*muX - muy*muY;			
			alpha = Math.abs((c0*AB + s0*AA) / sigma_x_sq);
		}
		b = alpha * s0;		a = alpha * c0;
		c = muX - a * mux + b * muy;
		d = b; e = a;	f = muY - d * mux - e * muy;
		
		return new Similarity(new double[]{a, -b, c, d, e, f});
	}
	
	/**
	 * Rotation comes from the direction of (AB, AA), rescaled so that a*a + b*b equals
	 * scale*scale.
	 */
	public Similarity resolveKnownScale(double scale) {
		if (mSumWeights == 0)
			return new Similarity(0, 0, scale, 0, false);
		
		double a,b,c,d,e,f;
		
		final double mux = mSumSx / mSumWeights, muy = mSumSy / mSumWeights;
		final double muX = mSumTx / mSumWeights, muY = mSumTy / mSumWeights;
		
		final double AA = (mSumSxTySyTx / mSumWeights) - mux*muY + muy*muX;
		final double AB = (mSumSxTxSyTy / mSumWeights) - mux*muX - muy*muY;
		final double R = Math.sqrt(AA*AA+AB*AB);
		
		// The points give no rotation, so rotation falls back to 0.
		if (Math.abs(R) <= NEAR_ZERO) {
			a = scale;b = 0;			
		} else {
			//scale/R = alpha 
			//b = alpha * AA
			//a = alpha * AB
			final double alpha = scale/R;
			b = alpha * AA;
			a = alpha * AB;
		}
		c = muX - a * mux + b * muy;
		d = b; e = a;	f = muY - d * mux - e * muy;
		
		return new Similarity(new double[]{a, -b, c, d, e, f});		
	}
	
	/**
	 * Determines the similarity with the assumed scale and rotation;
	 * only the translation is estimated from the added points.
	 * @param scale - assumed scale
	 * @param rot - assumed rotation
	 * @return determined similarity transformation
	 */
	public Similarity resolveKnownScaleRotation(double scale, double rot) {
		if (mSumWeights == 0)
			return new Similarity(0, 0, scale, rot, false);
		
		double a,b,c,d,e,f;
		
		final double mux = mSumSx / mSumWeights, muy = mSumSy / mSumWeights;
		final double muX = mSumTx / mSumWeights, muY = mSumTy / mSumWeights;
		
		//predefined
		a = scale*Math.cos(rot);
		b = scale*Math.sin(rot);
		c = muX - a * mux + b * muy;
		d = b; e = a;	f = muY - d * mux - e * muy;
		
		return new Similarity(new double[]{a, -b, c, d, e, f});	
	}
}
