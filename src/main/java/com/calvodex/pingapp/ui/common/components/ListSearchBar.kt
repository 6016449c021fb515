package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Preview that renders both search bar variants against one shared query, so typing or searching
 * in either one updates the other.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(showBackground = true)
@Composable
fun ListSearchBarPreview() {
    // Starts as null rather than an empty string, so the bars render in their no-query state.
    var query by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Center
    ) {
        ListSearchBar(
            query = query,
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth(),
            onQueryChange = {
                query = it
            }
        )
        // Only a small gap between the two bars; the column centres them vertically as one group.
        Spacer(modifier = Modifier.height(5.dp))

        // Only onSearch writes the shared query, so this bar changes it on submit, not on every
        // keystroke.
        MaterialSearchBar(
            query = query,
            modifier = Modifier.fillMaxWidth(),
            onClear = {},
            onSearch = {
                query = it
            },
            onDismiss = {}
        )
    }
}
