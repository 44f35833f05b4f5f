/*
 * Affine map x ↦ A·x + B, held as a square matrix A and a one-column matrix B, with flags that
 * choose how evaluate works. Until setBChanged(true) is called, evaluate returns its input array
 * itself. After that, it applies the full product only when hasMAChanged is set by setTable or
 * setTables; otherwise it adds B alone into one reused result array. getTransformationTable and
 * setTable exchange the pair as an augmented [A | B] table.
 */
package pl.jalbetor.lib.util.math;

public class LinearTransformation {
	private Matrix mA;
	private Matrix mB;
	int size;
	double[] evaluateResult = new double[size];
	boolean hasMAChanged=false;
	private boolean BChanged;

	public LinearTransformation(int size) {
		this.size = size;
		mA = Matrix.IDENTITY(size);
		mB = new Matrix(size, 1);
		evaluateResult = new double[size];
		BChanged=false;
	}

	public void clear() {
		mA = Matrix.IDENTITY(mA.getRows());
		mB = new Matrix(mB.getRows(), 1);
		hasMAChanged=false;
	}

	public double[] evaluate(double[] x) {
		if(BChanged==false)
			return x;
		if(hasMAChanged){
			Matrix aMat=new Matrix(x);
			Matrix r=mA.mul(aMat).add(mB);
			return r.getColumn(0);
		}
		else{
			// Treats A as the identity and writes into the shared evaluateResult, so the next call
			// overwrites an array a caller kept.
			double table[][] = mB.getTable();
			for (int i = 0; i < evaluateResult.length; i++)
				evaluateResult[i] = x[i] + table[i][0];
			return evaluateResult;
		}
	}

	public double[][] getTransformationTable() {
		double resultMat[][] = new double[mA.getRows()][mA.getColumns() + 1];
		double[][] matA = mA.getTable();
		for (int row = 0; row < mA.getRows(); row++)
			for (int col = 0; col < mA.getColumns(); col++)
				resultMat[row][col] = matA[row][col];
		double matB[][] = mB.getTable();
		for (int row = 0; row < mA.getRows(); row++)
			resultMat[row][mA.getColumns()] = matB[row][0];

		return resultMat;
	}

	/**
	 * Expects at least rows × (rows + 1) entries and writes them into the existing A and B in
	 * place.
	 */
	public void setTable(double tableMat[][]) {
		int rows = mA.getRows();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < rows; col++)
				mA.set(row, col, tableMat[row][col]);
			mB.set(row, 0, tableMat[row][rows]);
		}
		hasMAChanged=true;
	}

	public LinearTransformation(Matrix a, Matrix b) {
		mA = a;
		mB = b;
		size = b.getRows();
		evaluateResult = new double[size];
		hasMAChanged=false;
	}

	public void setTables(Matrix a, Matrix b) {
		mA = a;
		mB = b;
		hasMAChanged=true;
	}

	public Matrix getA() {
		return mA;
	}

	public Matrix getB() {
		return mB;
	}

	public void setATable(double x[][]){
		mA=new Matrix(x);
	}

	public void setBChanged(boolean b) {
		BChanged=b;
	}

	public @Override String toString() {
		return LinearTransformation.class.getSimpleName() + "[A=" + mA.toString(8) + " B=" + mB.toString(8) + "]";
	}

}
