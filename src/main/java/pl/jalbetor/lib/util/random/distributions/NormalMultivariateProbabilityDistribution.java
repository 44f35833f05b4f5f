/*
 * Scores integer vectors under a multivariate normal in log space, given a mean and a matrix of
 * which only the entries [i][j] with i >= j are read. The constructor projects the mean through
 * that matrix and computes the log normalizer once. Each query then only projects the value,
 * subtracts and sums the squares. Both arrays are kept by reference, so later changes to them
 * alter the results.
 */
package pl.jalbetor.lib.util.random.distributions;

import pl.jalbetor.lib.util.math.LogDouble;

public class NormalMultivariateProbabilityDistribution 
	implements IntegerMultivariateProbabilityDistribution {
	private static final double LOG_COEF = - Math.log(2 * Math.PI) / 2;
	
	private final double[] mMeanVar;
	private final double mLogCoeff;
	private final double[] mMean;
	private final double[][] mCholeskyInvVariance;
	private final int dimension;

	public NormalMultivariateProbabilityDistribution(final double[] mean,
			final double[][] choleskyInvVariance) {
		dimension = mean.length;
		
		mMean = mean;
		mCholeskyInvVariance = choleskyInvVariance;
		
		double logProd = 0;
		for (int i = 0; i < dimension; i++) {
			logProd += Math.log(choleskyInvVariance[i][i]);
		}
				
		mMeanVar = new double[dimension];
		for (int diff = 0; diff < dimension; diff++) {
			double sum = 0;
			for (int i = diff; i < dimension; i++) {
				sum += mean[i] * choleskyInvVariance[i][diff];
			}
			mMeanVar[diff] = sum;
		}
		
		// The sum of the logs of the diagonal entries, plus -ln(2 pi) / 2 for each dimension.
		mLogCoeff = logProd + LOG_COEF * dimension;
	}

	@Override
	public LogDouble getProbability(final int[] value) {
		// Squared norm of the value minus the mean, transformed by the Cholesky factor
		double sum = 0;
		for (int diff = 0; diff < dimension; diff++) {
			double varSum = 0;
			for (int i = diff; i < dimension; i++) {
				varSum += value[i] * mCholeskyInvVariance[i][diff];
			}
			varSum -= mMeanVar[diff];
			sum += varSum * varSum;
		}
				
		return new LogDouble(false, mLogCoeff - sum / 2);
	}	
}
