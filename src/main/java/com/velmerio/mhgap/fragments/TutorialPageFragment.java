/*
 * Shows one tutorial picture chosen by a page index. The index is put into the fragment's
 * arguments when it is set. onCreateView reads the index back from the arguments, not from the
 * field, so a page the system rebuilds still gets the right picture.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmerio.mhgap.R;

public class TutorialPageFragment extends Fragment {
	private int image;

	public void setImage(int image) {
		this.image = image;
		// The arguments keep the index for a page that the system recreates.
		Bundle args = new Bundle();
		args.putInt("image", image);
		setArguments(args);
	}

	/**
	 * newInstance must be used, or setImage called, before the view is created; otherwise
	 * getArguments() returns null when onCreateView reads it.
	 */
	public static TutorialPageFragment newInstance(int image) {
		TutorialPageFragment tutorialPageFragment = new TutorialPageFragment();
		tutorialPageFragment.setImage(image);

		return tutorialPageFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial, container, false);
        image = getArguments().getInt("image");

	    ImageView imageView = root.findViewById(R.id.image);

	    // Indexes 0 to 6 map to tutorial_1 to tutorial_7, so index 3 shows tutorial_4. Any other
	    // index sets no drawable and leaves the image view as the layout defines it.
	    switch (image) {
		    case 0:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_1));
			    break;
		    case 1:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_2));
			    break;
		    case 2:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_3));
			    break;
		    case 3:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_4));
			    break;
		    case 4:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_5));
			    break;
		    case 5:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_6));
			    break;
		    case 6:
                imageView.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.tutorial_7));
			    break;
	    }

	    return root;
    }
}
