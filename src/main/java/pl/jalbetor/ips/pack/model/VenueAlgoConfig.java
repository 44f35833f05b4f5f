/*
 * Holds per-venue choices of positioning algorithms and their tuning values in a mutable bean that
 * Jackson reads from and writes to JSON. Every field is a boxed type or an enum, so each one can
 * be left unset, and a copy made through the Lombok builder is independent of its source.
 */
package pl.jalbetor.ips.pack.model;

import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.jalbetor.ips.pack.utils.ObjectUtils;

/**
 * With ignoreUnknown, JSON that has properties this class does not declare still deserializes.
 * NON_NULL drops unset fields when serializing, so output holds only the values that were given.
 * The deepCopy method depends on toBuilder.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VenueAlgoConfig {
	/**
	 * A null field means no value was configured, and that field is left out of JSON output.
	 */
	private ParticleFilterType particleFilterType;
	private PDRType pdrType;
	private FloorDetectorType floorDetectorType;
	private RelativeHeadingType relativeHeadingType;
	private AbsoluteHeadingType absoluteHeadingType;

	private Boolean pdrUseSavitzky;
	private Float pdrSlopeParam;
	private Float pdrBcoef;
	private Float pdrAcoef;

	private Float particleFilter3DStepLengthHigh;
	private Float particleFilter3DStepLengthLow;
	private Integer particleFilter3DParticlesNumber;
	private Double particleFilter3DRotationChangeAccuracy;
	private Double particleFilter3DGlobalResampleThreshold;
	private Double particleFilter3DSmoothingRatio;
	private Boolean particleFilter3DParticleCloning;
	private Boolean particleFilter3DUseCalibrationAngle;

	private Boolean useDeviceAngleOrientationCompensation;
	private Float verticalStepDetectorHeightThreshold;

	private AltitudeChangeStrategyType altitudeChangeStrategy;

	private PathMatcherType pathMatcherType;
	private Boolean pathMatchingMatchScale;
	private Boolean pathMatchingMatchRotation;
	private Double pathMatchingMinScale;
	private Double pathMatchingMaxScale;

	private Double pathMatchingGamma;
	private Boolean pathMatchingInterpolateReference;
	private Double leastSquaresPathMatchingSpeedAccuracy;
	private Double leastSquaresPathMatchingHeadingAccuracy;
	private Double leastSquaresPathMatchingReferenceAccuracy;

	public enum ParticleFilterType {
		SRPOL,
		DEPLOY,
		DEPLOY_NEURAL,
		MAGNETIC,
		PF3D,
		DISABLED
	}

	public enum PDRType {
		SRPOL,
		DEPLOY,
		NEURAL
	}

	public enum FloorDetectorType {
		NEURAL,
		PATHLOSS,
		PATHLOSS_MEAN,
		PRESSURE_PATHLOSS,
		PF_PRESSURE_PATHLOSS,
		PF_PRESSURE_NEURAL
	}

	public enum RelativeHeadingType {
		GYROSCOPE,
		GAME_ROTATION_VECTOR
	}

	public enum AbsoluteHeadingType {
		ROTATION_VECTOR
	}

	public enum AltitudeChangeStrategyType {
		NOISE,
		SCALE,
		NOISE_SCALE
	}

	public enum PathMatcherType {
		NONE,
		SIMILARITY_PATH_MATCHER,
		LEAST_SQUARES_PATH_MATCHER
	}

	/**
	 * Contract for components that set themselves up from a Venue; setup may fail with
	 * IOException.
	 */
	public interface Initializable {
		void initialize(Venue venue) throws IOException;
	}

	/**
	 * toBuilder().build() copies only field references. That is enough here because every field
	 * holds an immutable enum or boxed primitive, so the copy shares no mutable state with this
	 * instance.
	 */
	public VenueAlgoConfig deepCopy() {
		return ObjectUtils.mapNonNull(this, config -> config.toBuilder().build());
	}
}
