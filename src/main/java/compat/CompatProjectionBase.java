/*
 * Empty subclass of ProjectionActivity; it adds no members and overrides nothing.
 */
package compat;

import com.dorralin.plus.Projection.ProjectionActivity;

public class CompatProjectionBase extends ProjectionActivity {
}
