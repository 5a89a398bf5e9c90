/*
 * Writes a bounding box's corner coordinates and confidence score into a RouteContext, one named
 * field at a time. Five FieldDescriptors are built once, when the class is initialized. Each is
 * built from an annotation map carrying Qualifier 1 to 5, which is passed to Registry.describe.
 * handle then pairs each descriptor with the same-named field of the BoundingBox input. The shared
 * INSTANCE keeps no per-call state.
 */
package app.handlers;

import app.encoding.FieldDescriptor;
import app.encoding.RouteContext;
import app.encoding.RouteHandler;
import app.registry.Registry;
import java.io.IOException;
import java.util.HashMap;

public final class BoundingBoxAdapter implements RouteHandler {
  public static final BoundingBoxAdapter INSTANCE = new BoundingBoxAdapter();
  public static final FieldDescriptor xMin;
  public static final FieldDescriptor yMin;
  public static final FieldDescriptor xMax;
  public static final FieldDescriptor yMax;
  public static final FieldDescriptor confidenceScore;

  static {
    // Each descriptor gets its own qualifier number, counting up in the same order the fields are
    // later written.
    HashMap xMinProperties = AnnotationMap.of(Annotated.class, new Qualifier(1, Mode.DEFAULT));
    xMin = new FieldDescriptor("xMin", Registry.describe(xMinProperties));
    HashMap yMinProperties = AnnotationMap.of(Annotated.class, new Qualifier(2, Mode.DEFAULT));
    yMin = new FieldDescriptor("yMin", Registry.describe(yMinProperties));
    HashMap xMaxProperties = AnnotationMap.of(Annotated.class, new Qualifier(3, Mode.DEFAULT));
    xMax = new FieldDescriptor("xMax", Registry.describe(xMaxProperties));
    HashMap yMaxProperties = AnnotationMap.of(Annotated.class, new Qualifier(4, Mode.DEFAULT));
    yMax = new FieldDescriptor("yMax", Registry.describe(yMaxProperties));
    HashMap confidenceScoreProperties =
        AnnotationMap.of(Annotated.class, new Qualifier(5, Mode.DEFAULT));
    confidenceScore =
        new FieldDescriptor("confidenceScore", Registry.describe(confidenceScoreProperties));
  }

  @Override
  public void handle(Object input, Object context) throws IOException {
    // An input of any other type fails here with ClassCastException before anything is written.
    BoundingBox object = (BoundingBox) input;
    RouteContext routeContext = (RouteContext) context;
    // Fields go out as xMin, yMin, xMax, yMax, confidenceScore, matching qualifiers 1 through 5.
    routeContext.write(xMin, object.xMin);
    routeContext.write(yMin, object.yMin);
    routeContext.write(xMax, object.xMax);
    routeContext.write(yMax, object.yMax);
    routeContext.write(confidenceScore, object.confidenceScore);
  }
}
