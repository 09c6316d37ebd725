/*
 * Shows an information menu whose entries each open a detail screen inside the
 * information_fragment_container view. Five entries (about, goals, mission, vision, sites) all
 * open About_us, and each passes a bundle with one different boolean key set to true so that
 * About_us can pick the section to show. The magazine entry opens ArticlesFragment with no
 * arguments. Every transaction goes through the host activity's fragment manager and is added to
 * the back stack, so Back returns to this menu.
 */
package com.velvolin.saudi.sofa.My_Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvolin.saudi.sofa.R;

public class InformationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The click handlers below are wired once per view creation. Each tap builds a new
        // fragment instead of reusing one.
        View view = inflater.inflate(R.layout.information_main_fragment, container, false);

        // The context is cast to AppCompatActivity, so the host must be one, or the tap throws
        // ClassCastException. The container id must exist in the activity's view hierarchy for
        // replace to succeed.
        view.findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About_us fragment = new About_us();
                Bundle bundle = new Bundle();
                // Only the "about" key is set here. Any other section keys About_us checks are
                // absent, so getBoolean on them returns false.
                bundle.putBoolean("about", true);
                fragment.setArguments(bundle);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        view.findViewById(R.id.goals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About_us fragment = new About_us();
                Bundle bundle = new Bundle();
                // Same flow as the about entry, but with "goals" as the only key set to true.
                bundle.putBoolean("goals", true);
                fragment.setArguments(bundle);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        view.findViewById(R.id.mission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About_us fragment = new About_us();
                Bundle bundle = new Bundle();
                // Same flow, with "mission" as the only key set to true.
                bundle.putBoolean("mission", true);
                fragment.setArguments(bundle);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        view.findViewById(R.id.vision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About_us fragment = new About_us();
                Bundle bundle = new Bundle();
                // Same flow, with "vision" as the only key set to true.
                bundle.putBoolean("vision", true);
                fragment.setArguments(bundle);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        view.findViewById(R.id.sites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                About_us fragment = new About_us();
                Bundle bundle = new Bundle();
                // Same flow, with "sites" as the only key set to true.
                bundle.putBoolean("sites", true);
                fragment.setArguments(bundle);
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        view.findViewById(R.id.magazine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, no argument bundle is attached, so ArticlesFragment
                // gets null from getArguments().
                ArticlesFragment fragment = new ArticlesFragment();
                ((AppCompatActivity)getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.information_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        return view;
    }
}
