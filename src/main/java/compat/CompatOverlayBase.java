/*
 * Empty subclass of ProjectionSettingActivity; it adds no members and overrides nothing.
 */
package compat;

import com.dorralin.plus.Projection.ProjectionSettingActivity;

public class CompatOverlayBase extends ProjectionSettingActivity {
}
