package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.jalbetor.ips.pack.utils.ObjectUtils;

/**
 * A floor's algorithm settings ("floor_<id>_algorithm.json"). A null setting keeps the default of
 * the algorithm that reads it.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AlgoConfig {
	private Boolean particleFilterUseWallsIntersection;
	private Double particleFilterPositionDistributionStdDev;
	private Boolean particleFilterIgnoreWifiLongJump;
	private Double particleFilterLongJumpDistance;
	private Double particleFilterLongJumpSpeed;
	private Double particleFilterMinSpeedDeviation;
	private Double particleFilterMinHeadingDeviation;
	private Double particleFilterResampleThreshold;
	private Double particleFilterParticlesDensity;
	private Double particleFilterABFilterValue;
	private Double particleFilterProbNewParticle;
	private Double particleFilterMinWifiTimestep;
	private Integer particleFilterParticleNumber;
	private Double particleFilterUseWalkingDirectionPropability;
	private Double particleFilterMinWalkingDirectionDeviation;
	private Boolean particleFilterIsWeightFactorOnes;
	private ParticleFilterLocationEstimatorType particleFilterLocationEstimatorType;
	private Float particleFilterStepLengthHigh;
	private Float particleFilterStepLengthLow;

	private Double antColonyOptimizationNetSize;
	private Integer antColonyOptimizationFillSize;
	private Float antColonyOptimizationFillLevel;
	private Integer antColonyKernelSize;
	private Double antColonyKernelSigma;

	private Boolean particlesGridClusteringUseAngle;
	private Double particleFilterGridClusteringThreshold;
	private Double particleFilterGridClusteringAnglePeakRatio;

	private Float floorParticleFilterStartingAltitude;
	private Float floorParticleFilterStartingAltitudeStdDev;
	private Float floorParticleFilterVerticalStepStdDev;

	/**
	 * Angle (degrees) between the map's y axis and magnetic north.
	 */
	private double calibrationAngle;
	private Boolean disableCalibrationAngleCalculation;

	/**
	 * How the particle filter turns its particles into one position. Stored by name.
	 */
	public enum ParticleFilterLocationEstimatorType {
		MEAN,
		ANT,
		CLUSTER
	}

	public interface Initializable {
		void initialize(Floor floor);
	}

	/**
	 * Every field is an enum, a primitive or a boxed primitive, so the builder's copy shares
	 * nothing mutable with this config.
	 */
	public AlgoConfig deepCopy() {
		return ObjectUtils.mapNonNull(this, config -> config.toBuilder().build());
	}
}
