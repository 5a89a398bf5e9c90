/*
 * Returns a profile map's "label" entry as a String; other input throws ClassCastException.
 */
package activation;

import java.util.Map;
import java.util.function.Function;

public final class LabelExtractor implements Function
{
    @Override
    public final Object apply( Object a_profile )
    {
        return (String)( (Map<?, ?>)a_profile ).get( "label" );
    }
}
