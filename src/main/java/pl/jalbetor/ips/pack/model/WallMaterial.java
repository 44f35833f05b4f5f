/*
 * Plain data holder for one wall material (name, thickness, attenuation, color) that Jackson fills
 * while skipping unknown JSON properties; clone and the copy constructor both copy the four fields
 * one to one.
 */
package pl.jalbetor.ips.pack.model;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
public class WallMaterial implements Cloneable {

	public String name;

	public double thickness;

	public double attenuation;

	public String color;
	
	public WallMaterial(String name) {
		this.name = name;
	}
	
	@Override
	@SneakyThrows
	public WallMaterial clone() {
		try {
			WallMaterial o = (WallMaterial) super.clone();
			cloneTo(o);
	            
			return o;
		} catch (CloneNotSupportedException e) {
			throw e;
		}
		
	}
	
	private void cloneTo(WallMaterial o) {
		o.name = this.name;
		o.thickness = this.thickness;
		o.attenuation = this.attenuation;
		o.color = this.color;
	}
	
	public WallMaterial(WallMaterial other) {
		this.name = other.name;
		this.thickness = other.thickness;
		this.attenuation = other.attenuation;
		this.color = other.color;
	}
	
}
